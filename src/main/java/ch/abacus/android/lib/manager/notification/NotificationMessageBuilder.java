/*
 * Builder returned by NotificationManager.newMessage that adds a target activity and a callback to
 * the message fields, then hands itself to the manager in show. The overrides only narrow the
 * return type, so chained calls keep fromActivity, withCallback and show available. The manager
 * reads activityRef and messageCallback directly as package-private fields.
 */
package ch.abacus.android.lib.manager.notification;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import ch.abacus.android.lib.log.LogMessage;
import ch.abacus.android.lib.util.message.MessageCallback;

import java.lang.ref.WeakReference;

public class NotificationMessageBuilder extends MessageBuilder {

    /**
     * Weak, so a pending builder does not keep the manager alive; if the manager has been
     * collected, show does nothing.
     */
    private final WeakReference<NotificationManager> notificationManagerRef;
    WeakReference<Activity> activityRef;
    MessageCallback messageCallback;

    NotificationMessageBuilder(NotificationManager notificationManager, Message message) {
        super(message);
        notificationManagerRef = new WeakReference<>(notificationManager);
    }

    NotificationMessageBuilder(NotificationManager notificationManager) {
        this(notificationManager, null);
    }

    /**
     * Held weakly; if this activity is gone by the time show runs, the manager falls back to its
     * current activity.
     */
    public NotificationMessageBuilder fromActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        return this;
    }

    public NotificationMessageBuilder withCallback(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
        return this;
    }

    @Override
    public NotificationMessageBuilder withLevel(LogMessage.Level level) {
        super.withLevel(level);
        return this;
    }

    @Override
    public NotificationMessageBuilder withTitle(@Nullable CharSequence title) {
        super.withTitle(title);
        return this;
    }

    @Override
    public NotificationMessageBuilder withTitle(@StringRes int titleRes) {
        super.withTitle(titleRes);
        return this;
    }

    @Override
    public NotificationMessageBuilder withMessage(@Nullable CharSequence msg) {
        super.withMessage(msg);
        return this;
    }

    @Override
    public NotificationMessageBuilder withMessage(@StringRes int msgRes) {
        super.withMessage(msgRes);
        return this;
    }

    @Override
    public NotificationMessageBuilder forThrowable(Throwable t) {
        super.forThrowable(t);
        return this;
    }

    /**
     * May be called from any thread, because the manager moves the widget work onto the activity's
     * UI thread.
     */
    public void show() {
        NotificationManager notificationManager = notificationManagerRef.get();
        if (notificationManager != null) {
            notificationManager.show(this);
        }
    }

}
