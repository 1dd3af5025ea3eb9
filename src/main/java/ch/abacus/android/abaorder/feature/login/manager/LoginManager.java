/*
 * Contract for checking, starting and ending an authenticated session, and for saying whether
 * logout is offered.
 */
package ch.abacus.android.abaorder.feature.login.manager;

/**
 * Manage the authentication part.
 */
public interface LoginManager {

    boolean hasLogin();

    boolean isLoggedIn();

    void login(boolean reportLoginEvent);

    void logout();

    boolean isLogoutSupported();

}
