/*
 * Decodes the body of a non-2xx Retrofit response into the Error model with the converter that the
 * Retrofit instance registers for Error. It returns null instead of throwing when conversion
 * fails.
 */
package ch.abacus.android.cloud.database.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A helper class for all the error data related tasks
 */
public class ErrorUtils {
    private static final String TAG = ErrorUtils.class.getName();

    private ErrorUtils() {
    }

    @Nullable
    public static Error parseError(@NonNull final Retrofit retrofit, @NonNull final Response<?> response) {
        final Converter<ResponseBody, Error> converter = retrofit.responseBodyConverter(Error.class, new Annotation[0]);

        try {
            // Any exception from convert, whatever its cause, is logged and turned into a null
            // result.
            return converter.convert(response.errorBody());

        } catch (Exception e) {
            Log.e(TAG, "Document store non successful response could not be parsed to Error.", e);

            return null;
        }
    }
}
