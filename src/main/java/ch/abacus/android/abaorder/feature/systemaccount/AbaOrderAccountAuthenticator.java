/*
 * Registers the app's account type with the Android account framework while refusing almost every
 * request. Adding an account answers with an unsupported-operation error bundle, feature queries
 * report false, credential confirmation returns null, and editing properties, token requests,
 * token labels and credential updates throw UnsupportedOperationException.
 */
package ch.abacus.android.abaorder.feature.systemaccount;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * AbaService account authenticator impl.
 */

public class AbaOrderAccountAuthenticator extends AbstractAccountAuthenticator {
  /**
   * Account type of the accounts this authenticator stands for.
   */
  public static final String ACCOUNT_TYPE = "ch.abacus.android.abaservice.account";

  public AbaOrderAccountAuthenticator(Context context) {
    super(context);
  }

  @Override
  @NonNull
  public Bundle editProperties(final AccountAuthenticatorResponse response, final String accountType) {
    throw new UnsupportedOperationException();
  }

  @NonNull
  @Override
  public Bundle addAccount(final AccountAuthenticatorResponse response, final String accountType,
                           final String authTokenType, final String[] requiredFeatures, final Bundle options)
      throws NetworkErrorException {
    // Instead of starting an account setup flow, the result carries an error code and message, so
    // the caller receives an error instead of a new account.
    Bundle result = new Bundle();
    final int errTokenLabelNotSupported = AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION;
    result.putInt(AccountManager.KEY_ERROR_CODE, errTokenLabelNotSupported);
    result.putString(AccountManager.KEY_ERROR_MESSAGE, "At the moment there is only one AbaOrder account allowed.");
    return result;
  }

  @Override
  @Nullable
  public Bundle confirmCredentials(final AccountAuthenticatorResponse response, final Account account,
                                   final Bundle options) throws NetworkErrorException {
    // Returns no result bundle and makes no check of the given account.
    return null;
  }

  @Override
  @NonNull
  public Bundle getAuthToken(final AccountAuthenticatorResponse response, final Account account,
                             final String authTokenType, final Bundle options) throws NetworkErrorException {
    // Token requests are not supported, so any caller asking this authenticator for a token gets
    // this exception.
    throw new UnsupportedOperationException();
  }

  @Override
  @NonNull
  public String getAuthTokenLabel(final String authTokenType) {
    throw new UnsupportedOperationException();
  }

  @Override
  @NonNull
  public Bundle updateCredentials(final AccountAuthenticatorResponse response, final Account account,
                                  final String authTokenType, final Bundle options) throws NetworkErrorException {
    throw new UnsupportedOperationException();
  }

  @Override
  @NonNull
  public Bundle hasFeatures(final AccountAuthenticatorResponse response, final Account account,
                            final String[] features) throws NetworkErrorException {
    Bundle result = new Bundle();
    // Answers false for any feature list, including an empty one, without checking the account.
    result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
    return result;
  }

}
