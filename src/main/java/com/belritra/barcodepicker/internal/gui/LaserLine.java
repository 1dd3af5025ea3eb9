/*
 * A viewfinder that draws a horizontal scan-line bitmap instead of a frame. It narrows the base
 * viewfinder rectangle to a band around its vertical centre. Into that band it draws a white line
 * while active and a blue line otherwise. Each line is tinted only when the configured color
 * differs from its default.
 */
package com.belritra.barcodepicker.internal.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.belritra.base.draw.SbDrawUtils;
import com.belritra.base.system.SbResourceUtils;
import com.belritra.base.view.SbImageButtonState;

public class LaserLine extends ViewFinderBase
{
	private final SbImageButtonState mLineBlue;
	private final SbImageButtonState mLineWhite;
	
	public LaserLine(Context context, boolean portraitIsRotated) {
		this(context, portraitIsRotated, null);
	}

	public LaserLine(Context context, boolean portraitIsRotated, ViewFinderBase orientationChangedFrom)
	{
		super(context, portraitIsRotated, orientationChangedFrom);

		mLineBlue = new SbImageButtonState(
				SbResourceUtils.getResIdentifier(context, "scan_line_blue", "raw"));

		mLineWhite = new SbImageButtonState(
				SbResourceUtils.getResIdentifier(context, "scan_line_white", "raw"));
	}
	
	@Override
	protected Rect getViewfinderRect()
	{
		Rect viewfinderRect = super.getViewfinderRect();
		
		// The band reaches 15 dp above and below the centre. With a factor of 2 and centerY 400,
		// it spans 370 to 430.
		int h = pxFromDp(15);
		return new Rect(
				viewfinderRect.left,
				viewfinderRect.centerY() - h,
				viewfinderRect.right,
				viewfinderRect.centerY() + h);
	}
	
	@Override
	void drawIndicatorInRect(Context context, Canvas canvas, Rect rect)
	{
		Bitmap bitmap = null;
		int bitmapColor = 0;
		
		if (isActive())
		{
			bitmap = mLineWhite.getBitmap(context);
			// The default recognized color, rgb(57, 192, 204), is also BarcodeIndicator's default.
			// When the color matches it, bitmapColor stays 0 and the white bitmap is drawn as it
			// is.
			if (getRecognizedColor() != Color.rgb(57, 192, 204))
					bitmapColor = getRecognizedColor();
		}
		else
		{
			bitmap = mLineBlue.getBitmap(context);
			if (getColor() != Color.WHITE) bitmapColor = getColor();
		}
		
		// Draws the bitmap 14 dp tall, centred on the band and as wide as it, turned 270 degrees
		// in legacy mode.
		SbDrawUtils.drawBitmap(
				context, canvas, bitmap,
				rect.left, rect.centerY() - pxFromDp(7),
				rect.right - rect.left, pxFromDp(14),
				false, isLegacy() ? 270 : 0, bitmapColor);
	}
}
