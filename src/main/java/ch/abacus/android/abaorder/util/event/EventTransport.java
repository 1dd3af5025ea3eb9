package ch.abacus.android.abaorder.util.event;

import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

/**
 * An utility class that encapsulates the event upload to
 * <ul>
 *   <li>Crashlytics Answers</li>
 * </ul>
 */
public class EventTransport {

    private static final String TAG = EventTransport.class.getName();

    /**
     * Logs a {@link CustomEvent} in the LogCat and sends it to Crashlytics Answers.
     *
     * @param event The custom event.
     */
    public void uploadCustom(CustomEvent event) {
        // Logging comes first and happens on every call, so events appear in LogCat even without
        // Fabric.
        Log.i(TAG, event.toString());

        // Answers is called only once Fabric is initialized; otherwise the event is only logged
        // locally.
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(event);
        }
    }
}
