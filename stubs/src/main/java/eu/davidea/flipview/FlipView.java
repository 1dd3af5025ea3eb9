// Stand-in for FlipView (eu.davidea:flipview), a small working replacement: a view that shows
// either its front (first child, from the layout) or its rear (second child; a check-mark image
// when the layout gives none), turning over when flipped.
package eu.davidea.flipview;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class FlipView extends ViewFlipper {

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() < 2) {
            ImageView rear = new ImageView(getContext());
            rear.setScaleType(ImageView.ScaleType.CENTER);
            rear.setImageResource(android.R.drawable.checkbox_on_background);
            addView(rear, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setChildBackgroundDrawable(int whichChild, @DrawableRes int drawableResId) {
        getChildAt(whichChild).setBackgroundResource(drawableResId);
    }

    public void setChildBackgroundColor(int whichChild, @ColorInt int color) {
        getChildAt(whichChild).setBackgroundColor(color);
    }

    /** Shows the rear (true) or the front (false), turning the view over. */
    public void flip(boolean showRear) {
        if (showRear != (getDisplayedChild() > 0)) {
            flipSilently(showRear);
            setRotationY(90f);
            animate().rotationY(0f).setDuration(200).start();
        }
    }

    /** Shows the rear (true) or the front (false) at once. */
    public void flipSilently(boolean showRear) {
        setDisplayedChild(showRear ? 1 : 0);
    }
}
