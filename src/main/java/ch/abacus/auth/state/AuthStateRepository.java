/*
 * Contract for storing AuthState records and later peeking at or removing them by id.
 */
package ch.abacus.auth.state;

public interface AuthStateRepository {
    AuthState removeAuthState(String id);
    AuthState peekAuthState(String id);
    void addAuthState(AuthState authState);
}
