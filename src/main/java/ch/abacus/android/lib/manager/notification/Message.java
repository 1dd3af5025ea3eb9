/*
 * Holds the content of one user-facing message. MessageBuilder stores either text or a boxed
 * string resource id in title and message, so both are typed as Object. The static getters turn
 * whichever form is present into displayable text through ResourceUtils against a Context.
 */
package ch.abacus.android.lib.manager.notification;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.lib.log.LogMessage;
import ch.abacus.android.lib.util.android.ResourceUtils;

public class Message {

    @Nullable
    public Object title;

    @Nullable
    public Object message;

    @Nullable
    public Throwable throwable;

    /**
     * Never null when set through MessageBuilder's constructors.
     */
    @NonNull
    public LogMessage.Level level = LogMessage.Level._UNKNOWN;

    @Nullable
    public static CharSequence getTitle(Context context, Message message) {
        return ResourceUtils.getCharSequenceFromAbstractValue(context, message.title);
    }

    @Nullable
    public static CharSequence getMessage(Context context, Message message) {
        return ResourceUtils.getCharSequenceFromAbstractValue(context, message.message);
    }

}
