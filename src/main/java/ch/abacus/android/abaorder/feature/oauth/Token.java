package ch.abacus.android.abaorder.feature.oauth;

import android.support.annotation.NonNull;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;

/**
 * Helper class to interact with a token response and the return claims.
 */
public class Token {

    private Token() {
        // private constructor to hide the implicit public constructor.
    }

    /**
     * Parse the given {@code token} without verifying its signature and return the parsed claims.
     *
     * @param token to parse
     * @return claims contained in given {@code token}
     */
    public static Claims parseTokenUnsigned(@NonNull String token) {
        // Keeps everything up to and including the last dot, which drops the signature. For
        // example, "h.p.s" becomes "h.p.", which parseClaimsJwt accepts as an unsigned token.
        String unsignedToken = token.substring(0, token.lastIndexOf('.') + 1);
        return Jwts.parser().parseClaimsJwt(unsignedToken).getBody();
    }
}
