package ch.abacus.android.cloud.c2a.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the new link call: the authorization page the user opens to grant the link. Other
 * fields of the answer are not read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewAccountResult {

    @JsonProperty("authorizationUrl")
    private String authorizationUrl;

    /**
     * Null when the answer has no authorizationUrl field.
     */
    public String getAuthorizationUrl() {
        return authorizationUrl;
    }
}
