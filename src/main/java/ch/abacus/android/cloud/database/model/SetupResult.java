/*
 * Holds the document store URL string returned by the setup call, mapped from the JSON field
 * documentStoreUrl, and exposes it either raw or parsed as a java.net.URL. Equality and hash code
 * depend only on that string, so two results with the same URL text are equal.
 */
package ch.abacus.android.cloud.database.model;

import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class SetupResult {
    private static final String TAG = SetupResult.class.getName();

    @JsonProperty("documentStoreUrl")
    private String documentStoreUrl = null;

    /**
     * Fluent setter that returns this so calls can be chained.
     */
    public SetupResult documentStoreUrl(String documentStoreUrl) {
        this.documentStoreUrl = documentStoreUrl;
        return this;
    }

    public String getDocumentStoreUrl() {
        return documentStoreUrl;
    }

    public void setDocumentStoreUrl(String documentStoreUrl) {
        this.documentStoreUrl = documentStoreUrl;
    }

    /**
     * Parsing fails for a null string or one without a scheme, such as "abc". The exception is
     * logged and sent to Crashlytics, and then null is returned, so callers must check for null.
     */
    @Nullable
    public URL getUrl() {
        try {
            return new URL(documentStoreUrl);

        } catch (MalformedURLException e) {
            Log.e(TAG, "Malformed document store url '" + documentStoreUrl + "' exception", e);

            Crashlytics.logException(e);
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SetupResult setupResult = (SetupResult) o;
        return Objects.equals(this.documentStoreUrl, setupResult.documentStoreUrl);
    }


    @Override
    public int hashCode() {
        return Objects.hash(documentStoreUrl);
    }

}
