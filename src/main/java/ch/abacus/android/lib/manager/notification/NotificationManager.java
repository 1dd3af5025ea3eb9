/*
 * Turns messages and throwables into bars or toasts over an activity, and forwards raw
 * notifications to the system notification service. A NotificationMessageBuilder fills in the
 * content and calls show. show picks the target activity, expands any throwable into text through
 * the ErrorDescriptorFactory chain, and hands the result to enqueueMessage on the activity's UI
 * thread; registered MessageListeners are then called through the main-thread handler. Shown
 * toasts and bars are tracked per activity in weak maps so they can be dismissed later, and each
 * shared collection is guarded by synchronizing on itself.
 */
package ch.abacus.android.lib.manager.notification;

import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.StaleDataException;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BaseTransientBottomBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ch.abacus.android.lib.R;
import ch.abacus.android.lib.log.LogMessage;
import ch.abacus.android.lib.manager.task.TaskManager;
import ch.abacus.android.lib.message.ErrorDescriptor;
import ch.abacus.android.lib.message.ErrorDescriptorFactory;
import ch.abacus.android.lib.message.ErrorDescriptorFactoryContext;
import ch.abacus.android.lib.message.Status;
import ch.abacus.android.lib.net.NetworkConnectivityException;
import ch.abacus.android.lib.util.StringUtils;
import ch.abacus.android.lib.util.android.Action;
import ch.abacus.android.lib.util.android.ActivityUtils;
import ch.abacus.android.lib.util.message.MessageCallback;
import ch.abacus.android.lib.widget.LunchBar;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestClientException;

public class NotificationManager {

    /**
     * Called through the main-looper handler for each message that show routes to an activity,
     * with the builder's Message object rather than the formatted text.
     */
    public interface MessageListener {

        void onShowMessage(Message message);

    }

    /**
     * Selects LunchBar (true) or Toast in enqueueMessage.
     */
    public static final boolean USE_SNACKBAR = true;

    /**
     * In BaseTransientBottomBar, LENGTH_LONG is 0 and LENGTH_INDEFINITE is -2; createLunchBar
     * passes the two minimum constants to snackBarMaxDuration.
     */
    public static final int SNACKBAR_DURATION_DEFAULT = BaseTransientBottomBar.LENGTH_LONG;
    public static final int SNACKBAR_MIN_DURATION_PROBLEMS = BaseTransientBottomBar.LENGTH_INDEFINITE;
    public static final int SNACKBAR_MIN_DURATION_WITH_ACTIONS = BaseTransientBottomBar.LENGTH_INDEFINITE;

    //
    // Singleton
    //

    private static NotificationManager instance;

    /**
     * Creates the single instance lazily. The application argument is used only on the first call
     * and ignored afterwards, and the lock keeps two threads from each creating one.
     */
    public synchronized static NotificationManager instance(Application application) {
        if (instance == null) {
            instance = new NotificationManager(application);
        }
        return instance;
    }

    /**
     * Bound to the main looper; it delivers listener callbacks on the main thread.
     */
    private final Handler handler;


    private final android.app.NotificationManager notificationManager;

    protected final Application application;

    protected final TaskManager taskManager;

    /**
     * Consulted front to back. addErrorMessageFactory inserts at index 0, so the most recently
     * added factory is asked first, and the built-in default registered in the constructor stays
     * last.
     */
    protected final List<ErrorDescriptorFactory> errorMessageFactories = new ArrayList<>();

    protected final Set<MessageListener> messageListeners = new HashSet<>();

    /**
     * Weakly keyed by activity and holding at most one toast per activity; showToast replaces and
     * cancels the previous one.
     */
    protected final WeakHashMap<Activity, Toast> activityToasts = new WeakHashMap<>();

    /**
     * Each activity maps to the bars shown on it, held through weak references; only
     * dismissSnackbars clears a list.
     */
    protected final WeakHashMap<Activity, List<WeakReference<BaseTransientBottomBar<?>>>> activityMessageViews = new WeakHashMap<>();

    private NotificationManager(Application application) {
        this.application = application;
        this.taskManager = TaskManager.instance(application);

        this.notificationManager = ((android.app.NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));

        this.handler = new Handler(Looper.getMainLooper());

        // default error message factory

        addErrorMessageFactory(new ErrorDescriptorFactory() {

            // Built-in mapping from throwable type to status and message text. Checks run from
            // specific to general because several types subclass later ones: ConnectException
            // subclasses SocketException, and the SSL types and FileNotFoundException subclass
            // IOException. Moving a general check up would hide the specific text. Each branch
            // yields a descriptor, with UNKNOWN_ERROR as the catch-all.
            @Override
            @Nullable
            public ErrorDescriptor forThrowable(ErrorDescriptorFactoryContext factory, Throwable t) {
                Status.Type status;
                int errorMessageResId;

                if (t instanceof InterruptedException) {
                    status = Status.Type.ERROR;
                    errorMessageResId = R.string.error_operation_canceled;
                } else if (t instanceof UnknownHostException) {
                    status = Status.Type.NETWORK_ERROR;
                    errorMessageResId = R.string.error_network_lookup_failed;
                } else if (t instanceof ConnectException) {
                    status = Status.Type.NETWORK_ERROR;
                    errorMessageResId = R.string.error_network_connect_failed;
                } else if (t instanceof SocketTimeoutException) {
                    status = Status.Type.NETWORK_ERROR;
                    errorMessageResId = R.string.error_network_io_timeout;
                } else if (t instanceof SocketException) {
                    status = Status.Type.NETWORK_ERROR;
                    errorMessageResId = R.string.error_network_io_failed;
                } else if (t instanceof InterruptedIOException) {
                    status = Status.Type.IO_ERROR;
                    errorMessageResId = R.string.error_operation_canceled;
                } else if (t instanceof SSLProtocolException) {
                    status = Status.Type.TRANSPORT_LAYER_SECURITY_ERROR;
                    errorMessageResId = R.string.error_ssl_protocol_error;
                } else if (t instanceof SSLKeyException) {
                    status = Status.Type.TRANSPORT_LAYER_SECURITY_ERROR;
                    errorMessageResId = R.string.error_ssl_key_invalid;
                } else if (t instanceof SSLHandshakeException) {
                    status = Status.Type.TRANSPORT_LAYER_SECURITY_ERROR;
                    errorMessageResId = R.string.error_ssl_handshake_failed;
                } else if (t instanceof SSLPeerUnverifiedException) {
                    status = Status.Type.TRANSPORT_LAYER_SECURITY_ERROR;
                    errorMessageResId = R.string.error_ssl_peer_unverified;
                } else if (t instanceof SSLException) {
                    status = Status.Type.TRANSPORT_LAYER_SECURITY_ERROR;
                    errorMessageResId = R.string.error_ssl_unknown_error;
                } else if (t instanceof NetworkConnectivityException) {
                    status = Status.Type.NETWORK_ERROR;
                    errorMessageResId = R.string.error_no_network;
                } else if (t instanceof FileNotFoundException) {
                    status = Status.Type.IO_ERROR;
                    errorMessageResId = R.string.error_file_not_found;
                } else if (t instanceof IOException) {
                    status = Status.Type.IO_ERROR;
                    errorMessageResId = R.string.error_io_operation_failed;
                } else if (t instanceof OperationCanceledException) {
                    status = Status.Type.IO_ERROR;
                    errorMessageResId = R.string.error_operation_canceled;
                } else if (t instanceof HttpClientErrorException) {
                    status = Status.Type.LOCAL_ERROR;
                    errorMessageResId = R.string.error_client_side_error;
                } else if (t instanceof HttpServerErrorException) {
                    status = Status.Type.REMOTE_ERROR;
                    errorMessageResId = R.string.error_server_side_error;
                } else if (t instanceof RestClientException) {
                    // describe the underlying cause if there is one
                    if (t.getCause() != null) {
                        // Re-enters the whole chain through the context, so custom factories also
                        // see the cause. For example, a RestClientException wrapping a
                        // ConnectException yields NETWORK_ERROR with the connect-failed text. Each
                        // step moves one level down the cause chain.
                        return factory.forThrowable(t.getCause());
                    }
                    status = Status.Type.ERROR;
                    errorMessageResId = R.string.error_call_failed;
                } else if (t instanceof SQLException || t instanceof CursorIndexOutOfBoundsException || t instanceof StaleDataException) {
                    status = Status.Type.DATABASE_ERROR;
                    errorMessageResId = R.string.error_database;
                } else {
                    status = Status.Type.UNKNOWN_ERROR;
                    errorMessageResId = R.string.error_unexpected;
                }

                return new ErrorDescriptor(status, errorMessageResId, t);
            }

        });

    }

    /**
     * Walks the factory list under its lock and returns the first non-null descriptor, so the
     * result is never null. The context passed to each factory lets it restart the walk for
     * another throwable, as the default does for causes. Java locks are reentrant, so that nested
     * walk on the same thread does not block.
     */
    @NonNull
    public ErrorDescriptor getErrorDescriptor(Throwable t) {
        ErrorDescriptorFactoryContext f = new ErrorDescriptorFactoryContext() {

            @Override
            public ErrorDescriptor forThrowable(Throwable t) {
                synchronized (errorMessageFactories) {
                    for (ErrorDescriptorFactory factory : errorMessageFactories) {
                        ErrorDescriptor descriptor = factory.forThrowable(this, t);
                        if (descriptor != null) {
                            return descriptor;
                        }
                    }
                }
                // Reached only when every factory returned null, for example after the default
                // factory was removed.
                return new ErrorDescriptor(Status.Type.UNKNOWN_ERROR, R.string.error_unexpected, t);
            }

        };
        return f.forThrowable(t);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * If the factory is already present (by equals), this returns false and leaves the order
     * unchanged.
     */
    public boolean addErrorMessageFactory(ErrorDescriptorFactory errorDescriptorFactory) {
        synchronized (errorMessageFactories) {
            if (!errorMessageFactories.contains(errorDescriptorFactory)) {
                errorMessageFactories.add(0, errorDescriptorFactory);
                return true;
            }
        }
        return false;
    }

    public boolean removeErrorMessageFactory(ErrorDescriptorFactory errorDescriptorFactory) {
        synchronized (errorMessageFactories) {
            return errorMessageFactories.remove(errorDescriptorFactory);
        }
    }

    /**
     * Set semantics: adding the same listener twice has no effect and returns false.
     */
    public boolean addMessageListener(MessageListener messageListener) {
        synchronized (messageListeners) {
            return messageListeners.add(messageListener);
        }
    }

    public boolean removeMessageListener(MessageListener messageListener) {
        synchronized (messageListeners) {
            return messageListeners.remove(messageListener);
        }
    }

    public NotificationMessageBuilder newMessage() {
        return new NotificationMessageBuilder(this);
    }

    /**
     * The builder copies the given message's fields into its own Message, so building on does not
     * alter the original.
     */
    public NotificationMessageBuilder newMessage(Message message) {
        return new NotificationMessageBuilder(this, message);
    }

    /**
     * Package-private entry used by NotificationMessageBuilder.show. The target is the builder's
     * activity if it is still alive, otherwise the task manager's current activity. With neither,
     * the message is dropped and no listener is called.
     */
    void show(final NotificationMessageBuilder messageBuilder) {
        Activity activity = null;
        if (messageBuilder.activityRef != null) {
            activity = messageBuilder.activityRef.get();
        }
        if (activity == null) {
            activity = taskManager.getCurrentActivity();
        }
        if (activity == null) {
            return;
        }

        // The level switches in createLunchBar and createToast would throw NullPointerException on
        // a null enum, and withLevel accepts null.
        LogMessage.Level level = messageBuilder.message.level;
        if (level == null) {
            level = LogMessage.Level._UNKNOWN;
        }

        CharSequence title = Message.getTitle(application, messageBuilder.message);
        CharSequence message = Message.getMessage(application, messageBuilder.message);
        MessageCallback messageCallback = messageBuilder.messageCallback;

        CharSequence msg = message;
        // With a throwable, the shown text becomes the message (if non-empty) plus ":\n", followed
        // by whatever ErrorDescriptor.print writes. For example, message "Sync" with a
        // ConnectException gives "Sync:\n" then the connect-failed description.
        if (messageBuilder.message.throwable != null) {
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isNullOrEmpty(message)) {
                sb.append(message).append(":\n");
            }
            ErrorDescriptor descriptor = getErrorDescriptor(messageBuilder.message.throwable);
            ErrorDescriptor.print(activity, sb, descriptor, 0);
            msg = sb;
            // The descriptor's fix-it action is offered as a single button only when the caller
            // supplied no callback of its own.
            if (messageCallback == null) {
                Action fixItAction = descriptor.getFixItAction(activity);
                if (fixItAction != null) {
                    messageCallback = new ActionMessageCallback(fixItAction);
                }
            }
        }

        // Hands off to the activity's UI thread, so show itself may run on any thread.
        enqueueMessage(activity, level, title, msg, messageCallback);

        // Each listener gets its own post to the main handler. The lock is held only while
        // posting; the callbacks run later, outside it.
        synchronized (messageListeners) {
            for (final MessageListener messageListener : messageListeners) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        messageListener.onShowMessage(messageBuilder.message);
                    }

                });
            }
        }
    }

    /**
     * Pass-through to the system service; the same id is what cancelNotification takes to remove
     * it.
     */
    public void showNotification(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }

    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    /**
     * Removes the entry before cancelling, so a later showToast finds no previous toast to cancel
     * again.
     */
    public void dismissErrorToast(Activity activity) {
        Toast toast;
        synchronized (activityToasts) {
            toast = activityToasts.remove(activity);
        }
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Dismisses every still-referenced bar recorded for the activity and forgets the whole list;
     * bars already collected are skipped.
     */
    public void dismissSnackbars(Activity activity) {
        List<WeakReference<BaseTransientBottomBar<?>>> messageViews;
        synchronized (activityMessageViews) {
            messageViews = activityMessageViews.remove(activity);
        }
        if (messageViews != null) {
            for (WeakReference<BaseTransientBottomBar<?>> reference : messageViews) {
                BaseTransientBottomBar<?> messageView = reference.get();
                if (messageView != null) {
                    messageView.dismiss();
                }
            }
        }
    }

    /**
     * Widgets must be built and shown on the UI thread, hence runOnUiThread. If createLunchBar or
     * createToast returns null, nothing is shown or tracked.
     */
    protected void enqueueMessage(@NonNull final Activity activity, @NonNull final LogMessage.Level level, @Nullable final CharSequence title, @Nullable final CharSequence message, final MessageCallback messageCallback) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (USE_SNACKBAR) {
                    LunchBar lb = createLunchBar(activity, level, title, message, messageCallback);
                    if (lb != null) {
                        showMessageView(activity, lb);
                    }
                } else {
                    Toast toast = createToast(activity, level, title, message);
                    if (toast != null) {
                        showToast(activity, toast);
                    }
                }
            }

        });
    }

    /**
     * Registering the new toast and cancelling the one it replaces keeps at most one toast per
     * activity visible from this manager.
     */
    private void showToast(@NonNull Activity activity, Toast toast) {
        Toast previous;
        synchronized (activityToasts) {
            previous = activityToasts.put(activity, toast);
        }
        if (previous != null) {
            previous.cancel();
        }

        toast.show();
    }

    /**
     * Records the bar in the activity's list, creating the list on first use, then shows it; the
     * list only grows until dismissSnackbars clears it.
     */
    private <B extends BaseTransientBottomBar> void showMessageView(@NonNull Activity activity, B messageView) {
        synchronized (activityMessageViews) {
            List<WeakReference<BaseTransientBottomBar<?>>> activityMessageViews = this.activityMessageViews.get(activity);
            if (activityMessageViews == null) {
                activityMessageViews = new ArrayList<>();
                this.activityMessageViews.put(activity, activityMessageViews);
            }
            activityMessageViews.add(new WeakReference<BaseTransientBottomBar<?>>(messageView));
        }

        messageView.show();
    }

    /**
     * The level picks the layout: DEBUG, INFO and VERBOSE use the info layout, WARN the warning
     * layout, and anything else, _UNKNOWN included, the error layout. An empty title or message is
     * hidden with GONE so no blank line remains. The toast lasts LENGTH_LONG and is stretched
     * across the bottom.
     */
    @SuppressLint("ShowToast")
    protected Toast createToast(@NonNull Activity activity, @NonNull LogMessage.Level level, @Nullable CharSequence title, @Nullable CharSequence message) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        int layoutResId;
        switch (level) {
            case DEBUG:
            case INFO:
            case VERBOSE:
                layoutResId = R.layout.toast_info;
                break;
            case WARN:
                layoutResId = R.layout.toast_warning;
                break;
            default:
                layoutResId = R.layout.toast_error;
                break;
        }

        View layout = inflater.inflate(layoutResId, null);

        TextView titleView = (TextView) layout.findViewById(R.id.title_text);
        TextView messageView = (TextView) layout.findViewById(R.id.message_text);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(null);
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setText(null);
            messageView.setVisibility(View.GONE);
        }

        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

        return toast;
    }

    /**
     * Builds the bar inside the activity's content view and returns null if that view is not a
     * ViewGroup. It uses the same level-to-layout mapping as createToast but sets title and
     * message as given, without hiding empty ones.
     */
    protected LunchBar createLunchBar(@NonNull final Activity activity, @NonNull final LogMessage.Level level, @Nullable final CharSequence title, @Nullable final CharSequence message, @Nullable final MessageCallback messageCallback) {
        View innerView = ActivityUtils.getContentView(activity);
        if (!(innerView instanceof ViewGroup)) {
            return null;
        }
        final ViewGroup customLunchBarView = (ViewGroup) innerView;
        final Context context = innerView.getContext();

        int layoutResId;
        switch (level) {
            case DEBUG:
            case INFO:
            case VERBOSE:
                layoutResId = R.layout.toast_info;
                break;
            case WARN:
                layoutResId = R.layout.toast_warning;
                break;
            default:
                layoutResId = R.layout.toast_error;
                break;
        }

        View layout = View.inflate(context, layoutResId, null);

        final TextView titleView = (TextView) layout.findViewById(R.id.title_text);
        final TextView messageView = (TextView) layout.findViewById(R.id.message_text);
        final ViewGroup actionButtonLayout = (ViewGroup) layout.findViewById(R.id.action_button_layout);

        titleView.setText(title);
        messageView.setText(message);

        // The content animations are left empty, so the inner views do not animate apart from the
        // bar itself.
        final LunchBar lunchBar = new LunchBar(customLunchBarView, layout, new BaseTransientBottomBar.ContentViewCallback() {

            @Override
            public void animateContentIn(int delay, int duration) {
            }

            @Override
            public void animateContentOut(int delay, int duration) {
            }

        });

        // Starts at the default length, which the duration adjustments below may lengthen; without
        // a callback the bar keeps the default length.
        lunchBar.setDuration(SNACKBAR_DURATION_DEFAULT);

        // With a callback, the bar reports its dismissal to it and gets one button per action id
        // in action_button_layout, each labelled by the callback. A click dismisses the bar only
        // if onActionClicked returns true.
        if (messageCallback != null) {
            lunchBar.addCallback(new BaseTransientBottomBar.BaseCallback<LunchBar>() {

                @Override
                public void onDismissed(LunchBar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    messageCallback.onDismissed();
                }

            });
            final int[] actions = messageCallback.getActions();
            if (actions != null) {
                for (int action : actions) {
                    // Copied into a final local so each click listener captures its own action id.
                    final int actionToExecute = action;
                    final CharSequence actionLabel = messageCallback.getActionLabel(context, action);
                    Button button = new Button(context);
                    button.setTextColor(Color.WHITE);
                    button.setText(actionLabel);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (messageCallback.onActionClicked(activity, actionToExecute)) {
                                lunchBar.dismiss();
                            }
                        }

                    });

                    AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;

                    actionButtonLayout.addView(button, layoutParams);
                }
            }

            // The duration can only be raised. Any non-null action array, even an empty one, or a
            // level at or above WARN raises it to LENGTH_INDEFINITE. Example: an ERROR message
            // with a callback goes from 0 (LONG) to -2 (INDEFINITE).
            int duration = lunchBar.getDuration();
            if (actions != null) {
                duration = snackBarMaxDuration(duration, SNACKBAR_MIN_DURATION_WITH_ACTIONS);
            }

            if (level.getLevel() >= LogMessage.Level.WARN.getLevel()) {
                duration = snackBarMaxDuration(duration, SNACKBAR_MIN_DURATION_PROBLEMS);
            }

            lunchBar.setDuration(duration);
        }

        return lunchBar;
    }

    /**
     * Non-positive values are the library's length constants and positive values are milliseconds.
     * A non-positive duration is replaced only by a more negative value, and a non-negative one
     * only by a larger value. Traces: (0, -2) gives -2; (0, 5000) gives 5000, since 0 satisfies
     * both tests; (3000, -2) keeps 3000; (-1, 0) keeps -1.
     */
    protected static int snackBarMaxDuration(int duration, int newDuration) {
        if ((duration <= 0 && newDuration < duration) || (duration >= 0 && newDuration > duration)) {
            duration = newDuration;
        }
        return duration;
    }

    /**
     * Wraps one Action as a MessageCallback with the single action id 0. The label comes from the
     * Action, and a click returns Action.invoke's result, which decides whether the bar is
     * dismissed. Dismiss and show events are ignored.
     */
    public static class ActionMessageCallback implements MessageCallback {
        private final Action action;

        public ActionMessageCallback(Action action) {
            this.action = action;
        }

        @Override
        public @Nullable int[] getActions() {
            return new int[]{0};
        }

        @Override
        public CharSequence getActionLabel(Context context, int action) {
            return this.action.getLabel(context);
        }

        @Override
        public boolean onActionClicked(Activity activity, int action) {
            return Action.invoke(activity, this.action);
        }

        @Override
        public void onDismissed() {
        }

        @Override
        public void onShown() {
        }
    }

}
