package ch.abacus.android.cloud.database.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The error body the document store answers with when a request fails.
 */
public class Error {

    /**
     * Integer rather than int, so a body without a code reads as null instead of 0.
     */
    @JsonProperty("code")
    private Integer code = null;

    /**
     * Null when the body carries no message.
     */
    @JsonProperty("message")
    private String message = null;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
