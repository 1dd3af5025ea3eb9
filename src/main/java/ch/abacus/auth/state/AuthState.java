/*
 * Plain serializable holder of public fields keyed by a string id: creation time, instance URI,
 * client settings, auth parameters, an int options value and an OAuth2 environment.
 */
package ch.abacus.auth.state;

import ch.abacus.android.rest.rest.Settings;
import ch.abacus.auth.oauth2.AuthParams;
import ch.abacus.auth.oauth2.OAuth2Environment;

import java.io.Serializable;
import java.net.URI;

public class AuthState implements Serializable {
    public String id;
    public long timeCreated;
    public URI instanceUri;
    public Settings clientSettings;
    public AuthParams authParams;
    public int options;
    public OAuth2Environment environment;
}
