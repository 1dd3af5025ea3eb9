/*
 * Receives the outcome of a started flow: a code, tokens, refreshed tokens or an error, each
 * together with the saved AndroidAuthState, whose id matches the value returned at start.
 */
package ch.abacus.android.auth.authenticator;

import ch.abacus.android.auth.state.AndroidAuthState;
import ch.abacus.auth.ErrorInfo;
import ch.abacus.auth.oauth2.dto.CodeResponse;
import ch.abacus.auth.oauth2.dto.TokenRefreshResponse;
import ch.abacus.auth.oauth2.dto.TokenResponse;

public interface AndroidAuthenticatorCallbacks {
	void onCodeReceived(AndroidAuthState state, CodeResponse codeResponse);

	void onTokenReceived(AndroidAuthState authState, TokenResponse tokenResponse);

	void onTokenRefreshed(AndroidAuthState authState, TokenRefreshResponse tokenResponse);

	void onError(AndroidAuthState authState, ErrorInfo errorInfo);
}
