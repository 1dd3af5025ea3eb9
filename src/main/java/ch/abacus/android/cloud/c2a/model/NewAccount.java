package ch.abacus.android.cloud.c2a.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the new link call: the Abacus ERP system to link (its AMID) and where its
 * authorization page sends the user back to, with the state that comes back with the redirect.
 */
public class NewAccount {

    /**
     * There are no getters, so Jackson writes these private fields through their annotations under
     * the given JSON names.
     */
    @JsonProperty("amid")
    private final String amid;

    @JsonProperty("redirectUri")
    private final String redirectUri;

    @JsonProperty("state")
    private final String state;

    /**
     * The state is sent as given and comes back unchanged with the redirect.
     */
    public NewAccount(String amid, String redirectUri, String state) {
        this.amid = amid;
        this.redirectUri = redirectUri;
        this.state = state;
    }
}
