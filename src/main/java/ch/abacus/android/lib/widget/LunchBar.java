package ch.abacus.android.lib.widget;

import android.support.annotation.NonNull;
import android.support.design.widget.BaseTransientBottomBar;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>A transient bottom bar without padding or background that dismisses itself when tapped.</p>
 *
 * @see android.support.design.widget.BaseTransientBottomBar
 */
@SuppressWarnings("unused")
public final class LunchBar extends BaseTransientBottomBar<LunchBar> {

  /**
   * Constructor for the transient bottom bar.
   *
   * @param parent the parent for this transient bottom bar
   * @param content the content view for this transient bottom bar
   * @param contentViewCallback the content view callback for this transient bottom bar
   */
  public LunchBar(@NonNull final ViewGroup parent, @NonNull final View content, @NonNull final ContentViewCallback contentViewCallback) {
    // The base bar wraps the content; its view is configured only after super has created it.
    super(parent, content, contentViewCallback);
    final View view = getView();
    // Any tap on the bar dismisses it, and the bar takes those clicks itself.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    // Padding and background are removed, so only the content view is visible.
    view.setPadding(0, 0, 0, 0);
    view.setBackground(null);
  }
}
