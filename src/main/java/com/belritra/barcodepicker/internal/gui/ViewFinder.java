/*
 * Draws the viewfinder as a stroked rounded rectangle, leaving a gap in the bottom edge for the
 * logo when the logo fits. restoreDefaults creates the paint and path, and the setColor and
 * setLineWidth overrides keep the paint in step with the base settings. drawIndicatorInRect builds
 * the path once for each distinct rectangle and redraws the cached path while the rectangle is
 * unchanged.
 */
package com.belritra.barcodepicker.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class ViewFinder extends ViewFinderBase
{
	private Paint mPaint;
	private Path mPath;
	/**
	 * Null until the first draw. It is compared with equals to decide whether the cached path
	 * still fits.
	 */
	private Rect mViewfinderRectForCurrentPath = null;
	
	public ViewFinder(Context context, boolean portraitIsRotated, ViewFinderBase orientationChangedFrom)
	{
		super(context, portraitIsRotated, orientationChangedFrom);
	}

	public ViewFinder(Context context, boolean portraitIsRotated) {
		this(context, portraitIsRotated, null);
	}

	@Override
	protected void restoreDefaults()
	{
		// Creates the paint before delegating to the base, because the setColor and setLineWidth
		// overrides write into mPaint.
		mPath = new Path();
		
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);

		super.restoreDefaults();
	}
	
	@Override
	public void setColor(int color)
	{
		super.setColor(color);
		mPaint.setColor(color);
	}
	
	@Override
	public void setLineWidth(int lineWidth)
	{
		super.setLineWidth(lineWidth);
		mPaint.setStrokeWidth(pxFromDp(lineWidth));
	}

	@Override
	public void setCornerRadius(int cornerRadius)
	{
		super.setCornerRadius(cornerRadius);
	}
	
	@Override
	public boolean shouldEmbedLogoInViewfinderRect()
	{
		// Logo width, its right offset and twice the corner radius must all fit in the width. For
		// example, 80 + 10 + 2 * 8 = 106, so the rectangle must be wider than 106 and taller than
		// 6 dp.
		int minSpace = mLogo.getWidth() + mLogo.getRightImageOffset();
		minSpace += 2 * getCornerRadius();
		
		int minHeight = pxFromDp(6);
		Rect viewfinderRect = getViewfinderRect();
		return (super.shouldEmbedLogoInViewfinderRect()
				&& (minSpace < viewfinderRect.width())
				&& (minHeight < viewfinderRect.height())
				);
	}
	
	@Override
	void drawIndicatorInRect(Context context, Canvas canvas, Rect viewfinderRect)
	{
		// Rebuilds only when the rectangle differs by value from the one the current path was
		// built for.
		if (mViewfinderRectForCurrentPath == null || !mViewfinderRectForCurrentPath.equals(viewfinderRect))
		{	
			mPath.reset();

			///
			// build path
			///

			// the logo distance must be considered only if the logo is embedded in the viewfinder
			int logoWidth = mLogo.getWidth();
			int rightImageOffset = mLogo.getRightImageOffset();
			int logoDistance = pxFromDp(2);
			
			// With no embedded logo, these three values become 0, so the bottom edge is closed
			// across its whole width.
			boolean embedLogo = shouldEmbedLogoInViewfinderRect();
			if (!embedLogo)
			{
				logoWidth = 0;
				rightImageOffset = 0;
				logoDistance = 0;
			}
			
			// make sure radius is not too large (neither above the viewfinder height/2 nor above width/2)
			int radius = Math.min(viewfinderRect.height() / 2, Math.min(viewfinderRect.width() / 2, pxFromDp(getCornerRadius())));
			
			// move to start point (logo rect or straight before bottom-right)
			if (!embedLogo)
			{
				mPath.moveTo(viewfinderRect.right - radius, viewfinderRect.bottom);
			}
			else
			{
				// use left edge of the logo for painting the viewfinder
				mPath.moveTo(viewfinderRect.right - logoWidth - 2 * logoDistance - rightImageOffset, viewfinderRect.bottom);
			}
			mPath.lineTo(viewfinderRect.left + radius, viewfinderRect.bottom);
			addArc(viewfinderRect.left + radius, viewfinderRect.bottom, viewfinderRect.left, viewfinderRect.bottom, viewfinderRect.left, viewfinderRect.bottom - radius);

			mPath.lineTo(viewfinderRect.left, viewfinderRect.top + radius);
			addArc(viewfinderRect.left, viewfinderRect.top + radius, viewfinderRect.left, viewfinderRect.top, viewfinderRect.left + radius, viewfinderRect.top);

			mPath.lineTo(viewfinderRect.right - radius, viewfinderRect.top);
			addArc(viewfinderRect.right - radius, viewfinderRect.top, viewfinderRect.right, viewfinderRect.top, viewfinderRect.right, viewfinderRect.top + radius);

			mPath.lineTo(viewfinderRect.right, viewfinderRect.bottom - radius);
			addArc(viewfinderRect.right, viewfinderRect.bottom - radius, viewfinderRect.right, viewfinderRect.bottom, viewfinderRect.right - radius, viewfinderRect.bottom);

			if (!embedLogo)
			{
				mPath.lineTo(viewfinderRect.right - radius, viewfinderRect.bottom);
			}
			else
			{
				mPath.lineTo(viewfinderRect.right - rightImageOffset, viewfinderRect.bottom);
			}

			mViewfinderRectForCurrentPath = viewfinderRect;
		}
		
		// just draw the current path
		canvas.drawPath(mPath, mPaint);
	}
	
	/**
	 * Draws a cubic curve whose two control points sit on the lines from start and end toward the
	 * corner, each moved by the same fraction of that distance. From (20,100) through corner
	 * (0,100) to (0,80), the controls are about (8.96,100) and (0,91.04), which gives a rounded
	 * corner.
	 */
	private void addArc(float startX, float startY, float cornerX, float cornerY, float endX, float endY)
	{
		mPath.cubicTo(
			startX + (cornerX - startX)*0.55222845f,
			startY + (cornerY - startY)*0.55222845f,
			
			endX + (cornerX - endX)*0.55222845f,
			endY + (cornerY - endY)*0.55222845f,
		
			endX, endY);
	}
}
