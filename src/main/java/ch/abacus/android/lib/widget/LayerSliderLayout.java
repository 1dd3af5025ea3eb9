package ch.abacus.android.lib.widget;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

import ch.abacus.android.lib.R;
import ch.abacus.android.lib.util.DisplayUtils;
import ch.abacus.android.lib.util.android.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout made up of three zones. A central fixed top view and views left and right of it that can be hidden and moved to the center view.
 * Does not support any nested views; behavior is undefined.
 */
@SuppressWarnings("unused")
public class LayerSliderLayout extends ViewGroup implements ViewGroup.OnHierarchyChangeListener, Animation.AnimationListener {

  /**
   * Fallback minimum height, applied only when the layout is inflated from XML without
   * android:minHeight.
   */
  public static final int DEFAULT_MIN_HEIGHT = (int)DisplayUtils.dpToPx(48);
  public static final int DEFAULT_CLICK_TOLERANCE = (int)DisplayUtils.mmToPxY(2.5f);
  public static final int DEFAULT_SLIDE_START_DISTANCE_THRESHOLD = (int)DisplayUtils.mmToPxX(5);

  public static final int DEFAULT_TOGGLE_DISTANCE_THRESHOLD = (int)DisplayUtils.mmToPxX(10);
  public static final int DEFAULT_TOGGLE_SPEED_THRESHOLD = (int)DisplayUtils.mmToPxX(96);

  /**
   * Fraction of a side's extent past which a released slider snaps open to that side rather than
   * closing.
   */
  public static final float DEFAULT_SNAP_EXTENT_RATIO = 0.5f;
  /**
   * Absolute distance past which the slider snaps open regardless of the ratio; whichever of the
   * two triggers first wins.
   */
  public static final int DEFAULT_SNAP_EXTENT = (int)DisplayUtils.mmToPxX(15);

  /**
   * Animation speed in pixels per second; animation durations are derived from it.
   */
  public static final int DEFAULT_ANIMATION_SPEED = (int)DisplayUtils.mmToPxX(100);
  public static final int DEFAULT_SLIDE_START_VIBRATION_DURATION = 16;

  /**
   * An element displayed to the left in LTR and to the right in RTL.
   */
  public static final int LAYOUT_START = 1;
  /**
   * An element displayed to the left regardless of the layout direction.
   */
  public static final int LAYOUT_LEFT = 2;
  /**
   * An element displayed to the right in LTR and to the left in RTL.
   */
  public static final int LAYOUT_END = 3;
  /**
   * An element displayed to the right regardless of the layout direction.
   */
  public static final int LAYOUT_RIGHT = 4;
  /**
   * The middle element of the layout, can be opened to either side and is hence always drawn on top.
   */
  public static final int LAYOUT_SLIDER = 5;

  private int clickTolerance = DEFAULT_CLICK_TOLERANCE;
  private int slideStartDistanceThreshold = DEFAULT_SLIDE_START_DISTANCE_THRESHOLD;
  private int slideStartVibrationDuration = DEFAULT_SLIDE_START_VIBRATION_DURATION;
  private int toggleDistanceThreshold = DEFAULT_TOGGLE_DISTANCE_THRESHOLD;
  private int toggleSpeedThreshold = DEFAULT_TOGGLE_SPEED_THRESHOLD;
  private float snapExtentRatio = DEFAULT_SNAP_EXTENT_RATIO;
  private int snapExtent = DEFAULT_SNAP_EXTENT;
  private int animationSpeed = DEFAULT_ANIMATION_SPEED;

  private Vibrator vibrator;

  protected View sliderView;

  /**
   * Offset of the slider from its resting position: positive reveals left views, negative reveals
   * right views.
   */
  private float sliderPosX; // current gap of the center view
  /**
   * Slider offset at touch down; moves are applied relative to it, and snaps store their target
   * here.
   */
  private float sliderOriginX; // target position of the center view for reset
  private float leftExtent, rightExtent; // gaps (total width of views on the left and right)
  private LongClickRunnable longClickRunnable;
  private final LayoutAnimationRunnable layoutAnimationRunnable = new LayoutAnimationRunnable();

  /**
   * Child index ranges [beg, end) for each side after resetLayout reorders children; the slider,
   * if any, is the last child.
   */
  private int leftViewsBeg = 0, leftViewsEnd = 0, rightViewsBeg = 0, rightViewsEnd = 0;

  private long gestureStartTime = 0; // touch down timestamp
  private float gestureStartY = 0, gestureStartX = 0; // touch down coordinates
  private boolean gestureWithinClickBounds = false; // if the gesture stayed within the click tolerance
  private boolean gestureCancelled = false;
  private boolean gestureBound = false;
  private boolean sliding = false; // if the view is being moved
  private ObjectAnimator objectAnimator = null;
  private boolean childrenModified = true;

  public LayerSliderLayout(Context context) {
    this(context, null);
  }

  public LayerSliderLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LayerSliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.minHeight});
      Integer minHeight = null;
      for (int i = 0, cnt = a.getIndexCount(); i < cnt; ++i) {
        int attr = a.getIndex(i);
        // getIndex gives the place in the array asked for, where minHeight is the only entry.
        if (attr == 0) {
          minHeight = a.getDimensionPixelSize(attr, DEFAULT_MIN_HEIGHT);
        }
      }
      // Only the default is applied; a minHeight read from XML is left to the View superclass,
      // which already parsed it.
      if (minHeight == null) {
        setMinimumHeight(DEFAULT_MIN_HEIGHT);
      }
      a.recycle();

      a = context.obtainStyledAttributes(attrs, R.styleable.LayerSliderLayout);
      for (int i = 0, cnt = a.getIndexCount(); i < cnt; ++i) {
        int attr = a.getIndex(i);
        if (attr == R.styleable.LayerSliderLayout_clickTolerance) {
          clickTolerance = a.getDimensionPixelSize(attr, DEFAULT_CLICK_TOLERANCE);
        } else if (attr == R.styleable.LayerSliderLayout_slideStartDistanceThreshold) {
          slideStartDistanceThreshold = a.getDimensionPixelSize(attr, DEFAULT_SLIDE_START_DISTANCE_THRESHOLD);
        } else if (attr == R.styleable.LayerSliderLayout_slideStartVibrationDuration) {
          slideStartVibrationDuration = a.getInteger(attr, DEFAULT_SLIDE_START_VIBRATION_DURATION);
        } else if (attr == R.styleable.LayerSliderLayout_toggleDistanceThreshold) {
          toggleDistanceThreshold = a.getDimensionPixelSize(attr, DEFAULT_TOGGLE_DISTANCE_THRESHOLD);
        } else if (attr == R.styleable.LayerSliderLayout_toggleSpeedThreshold) {
          toggleSpeedThreshold = a.getDimensionPixelSize(attr, DEFAULT_TOGGLE_SPEED_THRESHOLD);
        } else if (attr == R.styleable.LayerSliderLayout_snapExtentRatio) {
          snapExtentRatio = a.getFloat(attr, DEFAULT_SNAP_EXTENT_RATIO);
        } else if (attr == R.styleable.LayerSliderLayout_snapExtent) {
          snapExtent = a.getDimensionPixelSize(attr, DEFAULT_SNAP_EXTENT);
        } else if (attr == R.styleable.LayerSliderLayout_animationSpeed) {
          animationSpeed = a.getDimensionPixelSize(attr, DEFAULT_ANIMATION_SPEED);
        }
      }
      a.recycle();
    }
    // Children are drawn in index order, so the slider, added last in resetLayout, is drawn over
    // the side views.
    setWillNotDraw(false);
    setChildrenDrawingOrderEnabled(true);
    setOnHierarchyChangeListener(this);
    updateAttrState();
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    if (!(p instanceof LayoutParams)) {
      return false;
    }
    LayoutParams lp = (LayoutParams)p;
    switch (lp.elementType) {
    case LAYOUT_START:
    case LAYOUT_END:
    case LAYOUT_LEFT:
    case LAYOUT_RIGHT:
    case LAYOUT_SLIDER:
      return true;
    default:
      return false;
    }
  }

  public boolean isOpen() {
    // With no slider the layout counts as open; a difference below one pixel counts as closed.
    return sliderView == null || Math.abs(sliderView.getTranslationX() - sliderOriginX) >= 1;
  }

  public boolean canSlide() {
    return leftExtent > 0 || rightExtent > 0;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (int i = 0, cnt = getChildCount(); i < cnt; ++i) {
      getChildAt(i).setEnabled(enabled);
    }
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, LAYOUT_START);
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Child changes are consolidated lazily here, because resetLayout reorders children and must
    // not run inside the add or remove callbacks.
    if (childrenModified) {
      resetLayout();
    }
    int widthTotal = getMinimumWidth();
    int height = getMinimumHeight(); // Not traditionally calculated to allow for MATCH_PARENT/WRAP_CONTENT as opposed to default ViewGroup
    int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
    // Side children are measured with a width spec of 0, so a size is only meaningful for views
    // with exact widths.
    for (int i = leftViewsBeg; i < rightViewsEnd; ++i) {
      View child = getChildAt(i);
      measureChildWithMargins(child, 0, 0, availableHeight, 0);
      height = Math.max(height, child.getMeasuredHeight());
    }
    if (sliderView != null) {
      // The layout takes its own width from the slider; the side views are hidden under the slider
      // and add nothing to the measured width.
      measureChildWithMargins(sliderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
      widthTotal = sliderView.getMeasuredWidth();
      height = Math.max(height, sliderView.getMeasuredHeight());
    }
    setMeasuredDimension(widthTotal, height);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if (childrenModified) {
      resetLayout();
    }
    int width = r - l, height = b - t;
    // Left views grow leftwards from the slider's left edge and right views rightwards from its
    // right edge, so both follow the slider's offset.
    int midL = (int)sliderPosX, midR = midL + width;

    // Layout each section transforming the currently visible left and right extents
    leftExtent = layout(leftViewsBeg, leftViewsEnd, t, b, 0, midL, 0, -1);
    rightExtent = layout(rightViewsBeg, rightViewsEnd, t, b, 0, midR, width, 1);

    // Layout the slider between them
    if (sliderView != null) {
      sliderView.layout(midL, 0, midR, height);
    }

    // Initiate snap if idle
    if (!gestureBound && (objectAnimator == null || (!objectAnimator.isStarted() && !objectAnimator.isRunning()))) {
      // Posted rather than run inline, because snap() can call requestLayout, which must not
      // happen during a layout pass.
      post(layoutAnimationRunnable);
    }
  }

  @Override
  public void onChildViewAdded(View parent, View child) {
    childrenModified = true;
  }

  @Override
  public void onChildViewRemoved(View parent, View child) {
    childrenModified = true;
  }

  /**
   * Sets the current slider position to a given value.
   * @param customPos the target position of the slider
   */
  public void setSliderPosX(float customPos) {
    cancelAnimation();
    setSliderLayoutPosX(customPos);
  }

  /**
   * Reset the slider to original position.
   */
  public void reset() {
    sliderPosX = 0;
    requestLayout();
  }

  /**
   * Snaps to closest side and closes if center. Will initiate animation if configured correctly.
   * @see ch.abacus.android.lib.widget.LayerSliderLayout#LayerSliderLayout(android.content.Context, android.util.AttributeSet, int)
   */
  public void snap() {
    float dist = Math.abs(sliderPosX);
    // Zero or a negative offset picks the right side. For example, offset -30 with rightExtent 200
    // gives a target of -200.
    final float snapPos = Math.signum(sliderPosX) > 0 ? leftExtent : -rightExtent;
    // With the defaults, an offset of 60 against leftExtent 100 passes the 0.5 ratio (60 > 50) and
    // opens. An offset of 40 closes, unless 40 px is at least snapExtent.
    if (dist >= snapExtent || dist > snapExtentRatio * Math.abs(snapPos)) {
      animateToOrigin(snapPos);
    } else {
      animateToOrigin(0);
    }
  }

  /**
   * Close.
   */
  public void close() {
    animateToOrigin(0);
  }

  @Override
  public boolean onTouchEvent(@NonNull MotionEvent ev) {
    // A disabled layout, or a long click that has fired, turns the current event into a cancel,
    // which releases the gesture.
    gestureCancelled |= !isEnabled();
    if (gestureCancelled) {
      ev.setAction(MotionEvent.ACTION_CANCEL);
      gestureCancelled = false;
    }
    switch (ev.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // A new touch stops any running snap animation, so the finger takes over from the slider's
      // current position.
      cancelAnimation();
      if (!gestureBound) {
        gestureBound = true;
        gestureStartTime = ev.getEventTime();
        gestureStartX = ev.getX();
        gestureStartY = ev.getY();
        sliderOriginX = sliderPosX;
        gestureWithinClickBounds = true;
        restartLongClick();
      }
      sliding = false;
      break;

    case MotionEvent.ACTION_MOVE:
      if (gestureBound) {
        float deltaX = ev.getX() - gestureStartX;
        float deltaY = ev.getY() - gestureStartY;

        // To be valid for click, the slide must stay within configured bounds
        boolean withinBounds = Math.abs(deltaX) <= clickTolerance && Math.abs(deltaY) <= clickTolerance;
        gestureWithinClickBounds &= withinBounds;

        // To be valid for sliding, the slide must be primarily horizontal
        // You won't be able to slide if you move your finger in vertical direction too much to account for scrolling
        boolean shouldSlide = Math.abs(deltaY) < Math.abs(deltaX);

        if (!sliding && canSlide() && shouldSlide) {
          // Once sliding starts, it stays on until release, even if the finger later drifts
          // vertically.
          sliding = Math.abs(deltaX) >= slideStartDistanceThreshold;
          if (sliding && vibrator != null) {
            vibrator.vibrate(slideStartVibrationDuration);
          }
        }

        if (sliding) {
          float newPos = sliderOriginX + deltaX;
          // Clamp to the available extents
          newPos = Math.max(-rightExtent, Math.min(leftExtent, newPos));
          setSliderPosX(newPos);
        }
      }
      break;

    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_OUTSIDE:
    case MotionEvent.ACTION_SCROLL:
      releasePointer(ev);
      break;

    default:
      break;
    }

    if (sliderView != null) {
      sliderView.setPressed(gestureBound);
    }

    // Requests all parents not to intercept touch whilst sliding
    ViewParent parent = getParent();
    if (parent != null) {
      // Parents are asked not to intercept touches only while sliding. Before the slide threshold
      // is reached, a vertical scroll can still take over the gesture.
      parent.requestDisallowInterceptTouchEvent(sliding);
    }

    // Returning true after ACTION_DOWN keeps the rest of the gesture's events coming to this view.
    return gestureBound;
  }

  /**
   * Clear the long click runnable.
   */
  private void clearLongClick() {
    if (longClickRunnable != null) {
      longClickRunnable.discard();
      longClickRunnable = null;
    }
  }

  /**
   * Start the long click runnable.
   */
  private void restartLongClick() {
    clearLongClick();
    if ((sliderView != null && sliderView.isLongClickable()) || isLongClickable()) {
      longClickRunnable = new LongClickRunnable();
      postDelayed(longClickRunnable, ViewConfiguration.getLongPressTimeout());
    }
  }

  /**
   * Set the custom slider layout to a given value. Public, because the animator finds this setter
   * by reflection, which only sees public methods.
   * @param customPos the target position of the slider
   */
  public void setSliderLayoutPosX(float customPos) {
    if (sliderPosX != customPos) {
      sliderPosX = customPos;
      if (vibrator != null) {
        // Exact float comparisons, so a vibration only marks landing exactly on closed or fully
        // open.
        if (sliderPosX == 0 || sliderPosX == leftExtent || sliderPosX == -rightExtent) {
          vibrator.vibrate(slideStartVibrationDuration);
        }
      }
      requestLayout();
    }
  }

  /**
   * Animate to a given position.
   * @param pos the target position
   */
  private void animateToOrigin(float pos) {
    cancelAnimation();
    sliderOriginX = pos;

    if (objectAnimator != null) {
      if (sliderView != null && sliderView.getX() != sliderOriginX) {
        // Duration is proportional to distance. For example, 200 px at 400 px/s gives 500 ms.
        long duration = (long)(1000f * Math.abs(sliderOriginX - sliderPosX) / animationSpeed);
        objectAnimator.setFloatValues(sliderView.getX(), sliderOriginX);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
      }
    } else {
      // Without an animator, the slider jumps straight to the target.
      setSliderLayoutPosX(sliderOriginX);
    }
  }

  /**
   * Cancel animation.
   */
  private void cancelAnimation() {
    if (objectAnimator != null && objectAnimator.isStarted()) {
      objectAnimator.cancel();
      if (sliderView != null) {
        // The slider's current on-screen position is adopted so that the next drag or animation
        // continues from there.
        sliderPosX = sliderView.getX();
      }
    }
  }

  /**
   * Shows or hides a child.
   * @param child the target view
   * @param enabled whether the view is visible
   */
  public void toggleChild(View child, boolean enabled) {
    int visibility = enabled ? View.VISIBLE : View.GONE;
    if (child.getVisibility() != visibility) {
      child.setVisibility(visibility);
      childrenModified = true;
    }
  }

  /**
   * Update attributes.
   */
  private void updateAttrState() {
    if (slideStartVibrationDuration > 0) {
      if (vibrator == null
        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
        // Haptics are used only when the app holds the VIBRATE permission and the system haptic
        // feedback setting is on.
        if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0) {
          vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null && !vibrator.hasVibrator()) {
          vibrator = null;
        }
      }
    } else {
      vibrator = null;
    }
    if (animationSpeed > 0 && !Float.isNaN(animationSpeed) && !Float.isInfinite(animationSpeed)) {
      if (objectAnimator == null) {
        // The animator drives the property "sliderLayoutPosX" on this view through reflection.
        // Renaming setSliderLayoutPosX would silently break it.
        objectAnimator = ObjectAnimator.ofFloat(LayerSliderLayout.this, "sliderLayoutPosX", 0, 0.0f);
      }
    } else {
      objectAnimator = null;
    }
  }

  /**
   * Animation end callback.
   * @param animation the animation
   */
  @Override
  public void onAnimationEnd(Animation animation) {
    layoutAnimationRunnable.run();
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // nothing to do
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
    // nothing to do
  }

  /**
   * Handles cleanup of the current press gesture.
   * @param ev the motion event
   */
  private void releasePointer(MotionEvent ev) {
    if (gestureBound) {
      gestureBound = false;
      clearLongClick();

      long duration = ev.getEventTime() - gestureStartTime;
      float deltaX = ev.getX() - gestureStartX;
      float deltaY = ev.getY() - gestureStartY;

      boolean withinBounds = Math.abs(deltaX) <= clickTolerance && Math.abs(deltaY) <= clickTolerance;
      gestureWithinClickBounds &= withinBounds;
      if (sliding) {
        sliding = false;

        // Calculate speed (in pixels per second), using distance traveled during press gesture
        float absPosX = Math.abs(sliderPosX);
        // Speed covers the whole gesture. For example, 120 px over 100 ms gives 1200 px/s. A
        // duration of 0 yields Infinity or NaN.
        float speed = 1000f * (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY) / duration;
        float signPos = Math.signum(sliderPosX);
        float signDelta = Math.signum(deltaX);

        // A fast flick that is already far enough out toggles by direction: a flick outwards opens
        // fully, and a flick back closes.
        if (absPosX >= toggleDistanceThreshold && speed >= toggleSpeedThreshold) {
          // Observe speed and distance to toggle, great for when already opened and just flicking it closed
          boolean slidingInSameDirection = signPos == signDelta;
          if (slidingInSameDirection) {
            animateToOrigin(Math.signum(signPos) >= 0 ? leftExtent : -rightExtent);
          } else {
            animateToOrigin(0);
          }
        } else {
          // Else snap open or closed, depending on current slide position
          final float snapPos = Math.signum(signPos) > 0 ? leftExtent : -rightExtent;
          if (absPosX >= snapExtent || absPosX > snapExtentRatio * Math.abs(snapPos)) {
            animateToOrigin(snapPos);
          } else {
            animateToOrigin(0);
          }
        }
      } else {
        // Only an ACTION_UP counts as a click; a cancel or an outside event never clicks.
        if (gestureWithinClickBounds && ev.getAction() == MotionEvent.ACTION_UP) {
          // we register a click if we are close to initial point
          if (sliderPosX == 0) {
            // The slider gets the click first. The layout's own click handler runs only when the
            // slider has no handler, or when there is no slider.
            if (sliderView == null || !sliderView.performClick()) {
              performClick();
            }
          } else {
            animateToOrigin(0);
          }
        }
      }
      // Cleared so that a long click posted late cannot fire after release.
      gestureWithinClickBounds = false;
    }
  }

  /**
   * Utility method to lay out views and figure out total width (i.e. gap).
   * @param beginIdx the beginning view
   * @param endIdx the ending view
   * @param t the top of the layout
   * @param b the bottom of the layout
   * @param newIdx the offset of the first view to lay out
   * @param xPos the x position of this layout
   * @param width the width of this layout
   * @param drawIn the direction to draw this layout
   * @return the total width of this layout
   */
  private float layout(int beginIdx, int endIdx, int t, int b, int newIdx, int xPos, int width, int drawIn) {
    int size = endIdx - beginIdx, viewHeight = b - t;
    float totalWidth = 0;
    for (int i = 0; i < size; ++i) {
      // newIdx rotates where iteration starts within the range; with 0, the views are walked in
      // order.
      View v = getChildAt(beginIdx + (i + newIdx) % size);
      // GONE views take no space and keep their previous layout.
      if (v.getVisibility() != GONE) {
        int viewWidth = v.getMeasuredWidth();
        totalWidth += viewWidth;
        // A non-negative drawIn lays views out rightwards from xPos; a negative one stacks them
        // leftwards, ending at xPos.
        if (drawIn >= 0) {
          v.layout(xPos, 0, xPos + viewWidth, viewHeight);
          xPos += viewWidth;
        } else {
          v.layout(xPos - viewWidth, 0, xPos, viewHeight);
          xPos -= viewWidth;
        }
      }
    }
    return totalWidth;
  }

  private float getVisibleWidth(int beginIdx, int endIdx, int newIdx) {
    int size = endIdx - beginIdx;
    float totalWidth = 0;
    for (int i = 0; i < size; ++i) {
      View v = getChildAt(beginIdx + (i + newIdx) % size);
      if (v.getVisibility() != GONE) {
        totalWidth += v.getMeasuredWidth();
      }
    }
    return totalWidth;
  }

  /**
   * Resets layout, iterating over children and rearranging the views into the correct order
   */
  private void resetLayout() {
    cancelAnimation();
    // Reordering invalidates the offset, so the slider is closed.
    sliderPosX = 0;

    // Separate view groups
    final List<View> leftSide = new ArrayList<>(), rightSide = new ArrayList<>();
    sliderView = null;
    boolean rtl = LocaleUtils.isRTL(getContext());
    for (int i = 0; i < getChildCount(); ++i) {
      View child = getChildAt(i);
      ViewGroup.LayoutParams lp = child.getLayoutParams();
      if (lp instanceof LayoutParams) {
        switch (((LayoutParams)lp).elementType) {
        case LAYOUT_LEFT:
          leftSide.add(child);
          break;
        case LAYOUT_RIGHT:
          rightSide.add(child);
          break;
        case LAYOUT_START:
          if (rtl) {
            rightSide.add(child);
          } else {
            leftSide.add(child);
          }
          break;
        case LAYOUT_END:
          if (rtl) {
            leftSide.add(child);
          } else {
            rightSide.add(child);
          }
          break;
        case LAYOUT_SLIDER:
          sliderView = child;
          break;
        default:
          // Unknown element types are skipped. Such views are still removed below and are not
          // added back.
          continue;
        }
        child.setTranslationX(0);
        // Views are re-added below, so their enabled state is reapplied from this layout.
        child.setEnabled(isEnabled()); // required for enable state to carry through when removeAll, addAll is called
      }
    }

    // The super methods are called directly to avoid any overrides. The hierarchy callbacks still
    // mark childrenModified, which is reset at the end.
    super.removeAllViews();

    leftViewsBeg = getChildCount();
    for (View child : leftSide) {
      super.addView(child);
    }
    leftViewsEnd = getChildCount();

    rightViewsBeg = getChildCount();
    for (View child : rightSide) {
      super.addView(child);
    }
    rightViewsEnd = getChildCount();

    if (sliderView != null) {
      sliderView.setPressed(false);
      super.addView(sliderView);
    }

    resetLevels(leftSide);
    resetLevels(rightSide);
    childrenModified = false;
  }

  private void resetLevels(List<View> side) {
    int level = 0;
    for (View v : side) {
      if (v.getVisibility() != VISIBLE) {
        continue;
      }
      Drawable d = v.getBackground();
      if (d instanceof LevelListDrawable) {
        // Consecutive levels are given to visible LevelListDrawable backgrounds, counted outwards
        // from the slider in list order, so they can be styled by position.
        d.setLevel(level++);
      }
    }
  }

  @Override
  protected int getChildDrawingOrder(int childCount, int i) {
    return i;
  }

  /*
  Runnable that recomputes the visible extents and snaps the slider.
   */
  private class LayoutAnimationRunnable implements Runnable {
    @Override
    public void run() {
      leftExtent = getVisibleWidth(leftViewsBeg, leftViewsEnd, 0);
      rightExtent = getVisibleWidth(rightViewsBeg, rightViewsEnd, 0);
      snap();
    }
  }

  private class LongClickRunnable implements Runnable {

    private boolean discard = false;

    public void discard() {
      discard = true;
    }

    @Override
    public void run() {
      // Fires only if, after the long-press timeout, the finger is still down and near its start,
      // and no slide has begun.
      if (!discard && gestureBound && !sliding && gestureWithinClickBounds && !gestureCancelled) {
        if (sliderView != null && sliderView.isLongClickable()) {
          // A consumed long click cancels the rest of the gesture, so the release will not also
          // produce a click.
          gestureCancelled = sliderView.performLongClick();
        }
        if (!gestureCancelled && isLongClickable()) {
          gestureCancelled = performLongClick();
        }
      }
    }
  }

  @SuppressWarnings("unused")
  public static class LayoutParams extends ViewGroup.MarginLayoutParams {

    @ViewDebug.ExportedProperty(category = "elementType")
    public int elementType = LAYOUT_START;

    public LayoutParams(int width, int height, int elementType) {
      super(width, height);
      this.elementType = elementType;
    }

    public LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);

      TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.LayerSliderLayout);
      for (int i = 0, cnt = a.getIndexCount(); i < cnt; ++i) {
        int attribute = a.getIndex(i);
        if (attribute == R.styleable.LayerSliderLayout_elementType) {
          elementType = a.getInt(attribute, LAYOUT_START);
        }
      }
      a.recycle();
    }

  }
}
