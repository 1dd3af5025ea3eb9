/*
 * Describes a message's optional action buttons, their labels and click handling, and is notified
 * when the message is shown and dismissed.
 */
package ch.abacus.android.lib.util.message;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

public interface MessageCallback {

    @Nullable
    int[] getActions();

    CharSequence getActionLabel(Context context, int action);

    boolean onActionClicked(Activity activity, int action);

    void onShown();

    void onDismissed();
}
