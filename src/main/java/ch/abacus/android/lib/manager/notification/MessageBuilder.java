/*
 * Fluent builder that fills one Message object in place. get returns that same object, so calls
 * made after get still change it. The int overloads store the resource id boxed as an Integer and
 * treat 0 as no value; Message resolves either form later.
 */
package ch.abacus.android.lib.manager.notification;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import ch.abacus.android.lib.log.LogMessage;

public class MessageBuilder {

    protected Message message = new Message();

    public MessageBuilder() {
    }

    public MessageBuilder(LogMessage.Level level) {
        if (level != null) message.level = level;
    }

    /**
     * Copies the four fields into this builder's own Message, so later builder calls leave the
     * source untouched. A null source keeps the defaults, and a null level becomes _UNKNOWN.
     */
    public MessageBuilder(Message source) {
        if (source != null) {
            message.level = source.level != null ? source.level : LogMessage.Level._UNKNOWN;
            message.title = source.title;
            message.message = source.message;
            message.throwable = source.throwable;
        }
    }

    /**
     * Unlike the constructors, this accepts null; NotificationManager.show later replaces a null
     * level with _UNKNOWN.
     */
    public MessageBuilder withLevel(LogMessage.Level level) {
        message.level = level;
        return this;
    }

    public MessageBuilder withTitle(@Nullable CharSequence title) {
        message.title = title;
        return this;
    }

    public MessageBuilder withTitle(@StringRes int titleRes) {
        message.title = titleRes != 0 ? titleRes : null;
        return this;
    }

    public MessageBuilder withMessage(@Nullable CharSequence msg) {
        message.message = msg;
        return this;
    }

    public MessageBuilder withMessage(@StringRes int msgRes) {
        message.message = msgRes != 0 ? msgRes : null;
        return this;
    }

    public MessageBuilder forThrowable(Throwable t) {
        this.message.throwable = t;
        return this;
    }

    public Message get() {
        return message;
    }

}
