package ch.abacus.android.abaorder.util.okhttp.interceptor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor that reacts on "401-Unauthorized" and "403-Forbidden" HTTP error codes.
 * Outgoing HTTP requests are not changed at all.
 */
public class UnauthorizedInterceptor implements Interceptor {

    private static final String TAG = UnauthorizedInterceptor.class.getName();

    private OnUnauthorizedListener onUnauthorizedListener;

    /**
     * Sets the listener for unauthorized events.
     *
     * @param onUnauthorizedListener The listener.
     */
    public synchronized void setOnUnauthorizedListener(@Nullable OnUnauthorizedListener onUnauthorizedListener) {
        this.onUnauthorizedListener = onUnauthorizedListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // The request is passed on unchanged; only the response is inspected.
        final Response response = chain.proceed(chain.request());
        final int responseCode = response.code();

        // Every code other than 200 is logged, including other success codes such as 204.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            Log.d(TAG, response.code() + " - " + response.message());
        }

        // Both 401 and 403 notify the listener. The response is still returned to the caller
        // unchanged.
        if ((responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) || (responseCode == HttpURLConnection.HTTP_FORBIDDEN)) {
            // Uses the same monitor as setOnUnauthorizedListener, so the listener cannot be
            // swapped or cleared during the call. The callback runs while this lock is held.
            synchronized (this) {
                if (onUnauthorizedListener != null) {
                    onUnauthorizedListener.onUnauthorized();
                }
            }
        }

        return response;
    }

    public interface OnUnauthorizedListener {

        /**
         * Called when the server returns an "Unauthorized" or "Forbidden" HTTP code to the application.
         */
        void onUnauthorized();
    }
}
