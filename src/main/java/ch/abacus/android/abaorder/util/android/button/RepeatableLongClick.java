/*
 * Turns presses on one view into actions. A tap fires the listener once. A long press fires it at
 * once and then keeps firing it on a Handler schedule that starts at the initial delay and shrinks
 * by the step until it reaches the minimum. onCreateView must be called to attach the three
 * listeners. Lifting the finger, a cancelled touch or removing the listener clears
 * repeateActionUpdater, and the next scheduled run sees the null and stops rescheduling.
 */
package ch.abacus.android.abaorder.util.android.button;

import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

public class RepeatableLongClick implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

  private static final int DEFAULT_INITIALIZE_DELAY_MILLIS = 500;
  private static final int DEFAULT_MINIMUM_DELAY_MILLIS = 50;
  private static final int DEFAULT_STEP_DELAY_MILLIS = 100;

  final private int initializeDelayMillis;
  final private int minimumDelayMillis;
  final private int stepDelayMilis;
  private int currentRepeateDelayMillis;
  /**
   * A no-argument Handler binds to the constructing thread's looper, so instances must be created
   * on a looper thread, normally the UI thread.
   */
  private Handler handler = new Handler();
  private RepeateActionUpdater repeateActionUpdater;
  private OnActionListener onActionListener;

  public RepeatableLongClick() {
    this.initializeDelayMillis = DEFAULT_INITIALIZE_DELAY_MILLIS;
    this.minimumDelayMillis = DEFAULT_MINIMUM_DELAY_MILLIS;
    this.stepDelayMilis = DEFAULT_STEP_DELAY_MILLIS;
  }

  public RepeatableLongClick(final int initializeDelayMillis, final int minimumDelayMillis, final int stepDelayMilis) {
    this.initializeDelayMillis = initializeDelayMillis;
    this.minimumDelayMillis = minimumDelayMillis;
    this.stepDelayMilis = stepDelayMilis;
  }

  public void onCreateView(@IdRes final int id, @NonNull final View rootView) {
    final View thisView = rootView.findViewById(id);
    thisView.setOnClickListener(this);
    thisView.setOnLongClickListener(this);
    thisView.setOnTouchListener(this);
  }

  public void setOnActionListener(@Nullable final OnActionListener listener) {
    this.onActionListener = listener;
    if (this.onActionListener == null) {
      stopRepetation();
    }
  }

  @Override
  public void onClick(View v) {
    if (onActionListener != null) {
      onActionListener.onAction();
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if (onActionListener != null) {
      onActionListener.onAction();
    }
    repeateActionUpdater = new RepeateActionUpdater();
    currentRepeateDelayMillis = initializeDelayMillis;
    handler.postDelayed(repeateActionUpdater, currentRepeateDelayMillis);
    return true;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
      stopRepetation();
    }
    // Returning false leaves the event to the view, so its own click and long-click detection
    // still runs.
    return false;
  }

  private void stopRepetation() {
    repeateActionUpdater = null;
  }

  public interface OnActionListener {
    void onAction();
  }

  private class RepeateActionUpdater implements Runnable {
    @Override
    public void run() {
      if (repeateActionUpdater != null) {
        if (onActionListener != null) {
          onActionListener.onAction();
        }
        // With the defaults the gaps between actions run 500, 400, 300, 200, 100 ms and then 50 ms
        // from there on; the clamp catches the step taking 100 down to 0.
        if (currentRepeateDelayMillis > minimumDelayMillis) {
          currentRepeateDelayMillis -= stepDelayMilis;
          if (currentRepeateDelayMillis < minimumDelayMillis) {
            currentRepeateDelayMillis = minimumDelayMillis;
          }
        }
        handler.postDelayed(repeateActionUpdater, currentRepeateDelayMillis);
      }
    }
  }
}
