/*
 * Draws the vertical connector and dot for one timeline row: a line down the horizontal center
 * and, unless turned off, a filled circle. onSizeChanged places the circle at the middle of
 * alignView below the row padding, or at the view's own middle. For the first or last row, the
 * line starts or stops at the circle so the timeline ends at its dots. alignView is read only in
 * onSizeChanged, so it has to be set before layout.
 */
package ch.abacus.android.abaorder.feature.order.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import ch.abacus.android.abaorder.R;

public class TimelineView extends View {

	private Paint timelinePaint;
	private Paint circlePaint;
	/**
	 * Line ends: for middle rows they run from 0 to the full height, and on the first or last row
	 * they end at the circle's center.
	 */
	private float startY;
	private float stopY;
	private boolean isFirst = false;
	private boolean isLast = false;
	private float centerX;
	private float circleCenterY;
	private float radius;
	private boolean hasCircle = true;
	private View alignView;

	public TimelineView(Context context) {
		this(context, null);
	}

	public TimelineView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimelineView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public TimelineView(Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		this.radius = getResources().getDimension(R.dimen.order_timeline_circle_radius);
		// init line paint
		timelinePaint = new Paint();
		float strokeWidth = getResources().getDimension(R.dimen.order_timeline_stroke_width);
		timelinePaint.setStrokeWidth(strokeWidth);
		int color = ResourcesCompat.getColor(context.getResources(), R.color.light_gray, null);
		timelinePaint.setColor(color);
		// init circle paint
		circlePaint = new Paint();
		circlePaint.setColor(Color.RED);
	}

	public void setColor(@ColorInt int color) {
		this.circlePaint.setColor(color);
		invalidate();
	}

	public void setHasCircle(boolean hasCircle) {
		this.hasCircle = hasCircle;
		invalidate();
	}

	public void setAlignView(View alignView) {
		this.alignView = alignView;
	}

	public void setFirst(boolean first) {
		isFirst = first;
		// Before the first layout circleCenterY is still 0, so onSizeChanged recomputes both ends
		// once the size is known.
		setStartY();
		invalidate();
	}

	public void setLast(boolean last) {
		isLast = last;
		setStopY();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = (float) getMeasuredWidth() / 2;
		if (alignView != null) {
			// Example: 8px row padding and a 40px-high alignView put the circle center at 28px.
			circleCenterY = getResources().getDimension(R.dimen.verticalPadding_order_timeline_row) +
					(float) alignView.getMeasuredHeight() / 2;
		} else {
			circleCenterY = (float) getMeasuredHeight() / 2;
		}
		// Both ends depend on circleCenterY and the height, which change here, so they are
		// recomputed after them.
		setStartY();
		setStopY();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(centerX, startY, centerX, stopY, timelinePaint);
		if (this.hasCircle) {
			canvas.drawCircle(centerX, circleCenterY, radius, circlePaint);
		}
	}

	private void setStartY() {
		if (isFirst) {
			startY = circleCenterY;
		} else {
			startY = 0f;
		}
	}

	private void setStopY() {
		if (isLast) {
			stopY = circleCenterY;
		} else {
			stopY = getHeight();
		}
	}
}
