/*
 * Draws the outline of a located barcode as a closed, stroked path. setLocation stores a
 * Quadrilateral and rebuilds the path from its four corners. draw strokes that path with a paint
 * whose color and dp-scaled width come from setRecognizedColor and setLineWidth, and does nothing
 * after setVisible(false).
 */
package com.belritra.barcodepicker.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.belritra.base.system.SbSystemUtils;
import com.belritra.recognition.Quadrilateral;

class BarcodeIndicator{

	private int mCornerRadius;
	private int mLineWidth;
	
	private int mRecognizedColor;
	
	/// Internal paint used for drawing
	private Paint mPaint;
	private Path mPath;
	private boolean mVisible;
	
	Quadrilateral mQuad;
	
	/// Factor for converting dp values to pixels
	private float mPxFromDpFactor = 0;

	/// Convenience for converting dp values to pixels
	protected int pxFromDp(int dp) {
		// Rounds the scaled value, so with a factor of 1.5 a 1 dp width becomes 2 px.
		return Math.round(mPxFromDpFactor * dp);
	}

	
	public void setVisible(boolean visible)
	{
		mVisible = visible;
	}
	
	public void restoreDefaults()
	{
		setRecognizedColor(Color.rgb(57, 192, 204));
		setLineWidth(1);
	}
	
	public BarcodeIndicator(Context context)
	{
		// Measures 100 dp and divides by 100, which keeps the fraction of the factor: 150 px for
		// 100 dp gives 1.5. This must happen before restoreDefaults, because setLineWidth converts
		// through the factor.
		mPxFromDpFactor = SbSystemUtils.pxFromDp(context, 100) * .01f;
		mVisible = true;
		
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		
		mPath = new Path();
		// mQuad is still null here, so this only resets the path and draw strokes nothing until
		// setLocation is called.
		updatePath();
		
		// Runs after mPaint exists, because both setters write into it.
		restoreDefaults();
	}

	public void setRecognizedColor(int color)
	{
		mRecognizedColor = color;
		mPaint.setColor(mRecognizedColor);
	}
	
	public void setLineWidth(int lineWidth)
	{
		mLineWidth = pxFromDp(lineWidth);
		mPaint.setStrokeWidth(mLineWidth);
	}
	
	public void setLocation(Quadrilateral quad)
	{
		mQuad = quad;
		updatePath();
	}

	private void updatePath()
	{
		mPath.reset();
		// A null quad leaves the path empty, which clears any previously drawn outline.
		if (mQuad == null) return;
		
		mPath.moveTo(mQuad.top_left.x, mQuad.top_left.y);
		mPath.lineTo(mQuad.top_right.x, mQuad.top_right.y);
		mPath.lineTo(mQuad.bottom_right.x, mQuad.bottom_right.y);
		mPath.lineTo(mQuad.bottom_left.x, mQuad.bottom_left.y);
		mPath.close();
	}
	
	public final void draw(Canvas canvas)
	{
		if (!mVisible) return;
		canvas.drawPath(mPath, mPaint);
	}
	
}
