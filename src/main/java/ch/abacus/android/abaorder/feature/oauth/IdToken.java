package ch.abacus.android.abaorder.feature.oauth;

import ch.abacus.auth.oauth2.dto.TokenResponse;

import io.jsonwebtoken.Claims;

/**
 * Helper class to interact with a id token response and the return claims.
 */
public class IdToken {

    /**
     * Parses the given {@link TokenResponse} and returns the contained JWT (JSON Web Token) as {@link IdToken}.
     *
     * @param tokenResponse to parse
     * @return authorization contained in given {@code tokenResponse}
     */
    public static IdToken parseTokenResponse(TokenResponse tokenResponse) {
        // A missing response yields null rather than an IdToken, so callers must check the result.
        if (tokenResponse == null) {
            return null;
        }

        // The idToken string goes through Token.parseTokenUnsigned, so its signature is not
        // checked here. A null idToken throws there instead of returning null.
        final Claims idTokenClaims = Token.parseTokenUnsigned(tokenResponse.idToken);
        return new IdToken(idTokenClaims);
    }

    private final Claims idTokenClaims;

    private IdToken(Claims idTokenClaims) {
        this.idTokenClaims = idTokenClaims;
    }

    /**
     * @return user identified by this token or {@code null}
     */
    public String getUserSubject() {
        return idTokenClaims.getSubject();
    }

    /**
     * @return email of this token or {@code null}
     */
    @SuppressWarnings("WeakerAccess")
    public String getUserEmail() {
        // Returns null when the token carries no email claim.
        return idTokenClaims.get("email", String.class);
    }
}
