/*
 * Posts and removes one status-bar notification telling the user that login failed.
 * showLoginFailed builds a notification whose tap and whose action button both open the login
 * screen through the same pending intent, then posts it under a fixed id. dismissLoginFailed
 * cancels that same id, so the two calls pair up, and repeated showLoginFailed calls replace the
 * one notification instead of stacking copies.
 */
package ch.abacus.android.abaorder.feature.notification.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.feature.login.LoginActivity;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;

public class AbaOrderNotificationManager {

    private static final String TAG = AbaOrderNotificationManager.class.getName();

    /**
     * The channel id is derived from the class name; on platform versions with notification
     * channels, the notification appears only once a channel with this id has been created.
     */
    private static final String DEFAULT_CHANNEL = TAG + ":default";

    /**
     * show and dismiss share this id, and notifying again with an existing id updates the
     * notification already shown.
     */
    private static final int NOTIFICATION_LOGIN_FAILED_ID = 1;

    private final Context context;

    private final NotificationManager notificationManager;

    public AbaOrderNotificationManager(@ForApplication @NonNull Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showLoginFailed() {
        Intent activityIntent = LoginActivity.createIntent(context);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same pending intent,
        // refreshing its extras rather than creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Icon 0 gives the action button no icon, only the text label.
        NotificationCompat.Action fixAction = new NotificationCompat.Action.Builder(
                0,
                context.getString(R.string.action_fix),
                pendingIntent)
                .build();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL)
                .setSmallIcon(R.drawable.ic_server_disconnected)
                .setColor(ContextCompat.getColor(context, R.color.bright_red))
                .setContentTitle("AbaOrder")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(context.getString(R.string.message_snackbar_login_failed))
                .setShowWhen(true)
                .addAction(fixAction);

        notificationManager.notify(NOTIFICATION_LOGIN_FAILED_ID, builder.build());
    }

    public void dismissLoginFailed() {
        notificationManager.cancel(NOTIFICATION_LOGIN_FAILED_ID);
    }

}
