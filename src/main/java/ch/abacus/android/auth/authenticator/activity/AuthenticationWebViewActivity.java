/*
 * Hosts a WebView that loads an authentication page and returns the first non-HTTP navigation to
 * the calling activity as its result. createIntent packs the start URL and the two verification
 * settings into extras, storing each setting as its enum name. onCreate reads these back, loads
 * the URL and installs AuthWebViewClient. The client reads the activity's verification fields when
 * the WebView reports TLS errors. It ends the activity with RESULT_OK and an ACTION_VIEW intent
 * carrying the intercepted URI, while Back or a user leave hint ends it with RESULT_CANCELED.
 */
package ch.abacus.android.auth.authenticator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import ch.abacus.android.auth.R;
import ch.abacus.android.rest.rest.RestClient;
import ch.abacus.android.rest.rest.RestClient.DefaultHostnameVerifier;
import ch.abacus.android.rest.rest.RestClient.DefaultTrustManager;
import ch.abacus.auth.oauth2.OAuth;

import java.util.Arrays;
import java.util.List;

public class AuthenticationWebViewActivity extends AppCompatActivity {

  private static final String TAG = AuthenticationWebViewActivity.class.getName();
  /**
   * Extra keys are prefixed with the class name, which keeps them apart from extras used by other
   * components.
   */
  public static final String EXTRA_URL = TAG + ":url";
  public static final String EXTRA_CERTIFICATE_VERIFICATION = TAG + ":defaultTrustManager";
  public static final String EXTRA_HOSTNAME_VERIFICATION = TAG + ":defaultHostnameVerifier";

  private WebView webView;

  /**
   * Both settings default to ENABLED and keep that value when the intent has no extras.
   */
  private RestClient.DefaultTrustManager certificateVerification = RestClient.DefaultTrustManager.ENABLED;
  private RestClient.DefaultHostnameVerifier hostnameVerification = RestClient.DefaultHostnameVerifier.ENABLED;

  public static Intent createIntent(final Context context, final Uri url, final DefaultTrustManager certificateVerification, final DefaultHostnameVerifier hostnameVerification) {
    final Intent intent = new Intent(context, AuthenticationWebViewActivity.class);
    // NO_HISTORY drops the activity from the back stack once the user moves away from it, and
    // EXCLUDE_FROM_RECENTS keeps it out of the recent-tasks list.
    intent.setFlags(
        Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
    );
    intent.putExtra(EXTRA_URL, url);
    // Enums travel as their name() strings; a null setting adds no extra, which onCreate then
    // treats as ENABLED.
    if (certificateVerification != null) {
      intent.putExtra(EXTRA_CERTIFICATE_VERIFICATION, certificateVerification.name());
    }
    if (hostnameVerification != null) {
      intent.putExtra(EXTRA_HOSTNAME_VERIFICATION, hostnameVerification.name());
    }
    return intent;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_authentication_web_view);
    webView = (WebView) findViewById(R.id.web_view);

    final Bundle extras = getIntent().getExtras();

    if (extras != null) {
      final Uri url = (Uri) extras.getParcelable(EXTRA_URL);

      if (url != null) {
        webView.loadUrl(url.toString());
      }
      // If either extra is missing, getString returns null and valueOf throws; an unknown name
      // throws too. Both settings then go back to ENABLED together, so a non-default certificate
      // value sent without a hostname value is discarded as well.
      try {
        certificateVerification = DefaultTrustManager.valueOf(extras.getString(EXTRA_CERTIFICATE_VERIFICATION));
        hostnameVerification = DefaultHostnameVerifier.valueOf(extras.getString(EXTRA_HOSTNAME_VERIFICATION));
      } catch (final Exception e) {
        certificateVerification = DefaultTrustManager.ENABLED;
        hostnameVerification = DefaultHostnameVerifier.ENABLED;
      }
    }

    // CookieManager is a process-wide singleton, so this enables cookies for every WebView in the
    // app, not only this one.
    final CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);

    webView.setWebViewClient(new AuthWebViewClient());
  }

  /**
   * Runs when the user navigates away on their own, such as by pressing Home, and the login then
   * ends as cancelled.
   */
  @Override
  protected void onUserLeaveHint() {
    super.onUserLeaveHint();
    setResult(Activity.RESULT_CANCELED, null);
    finish();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    setResult(Activity.RESULT_CANCELED, null);
    finish();
  }

  /**
   * Decides, per navigation, whether the WebView keeps loading a page or hands the URI back to the
   * caller, and applies the verification settings to TLS errors.
   */
  private class AuthWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
      // API 24 and later call this request-based variant, which passes the URI straight to
      // handleUriExternally.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return handleUriExternally(request.getUrl());
      }
      return super.shouldOverrideUrlLoading(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String uriString) {
      // Older API levels call this String variant. It throws SecurityException for schemes listed
      // in OAuth.DISALLOWED_CALLBACK_URI_SCHEMES, and on pre-N devices it then applies the same
      // external check.
      final Uri uri = Uri.parse(uriString);
      if (OAuth.DISALLOWED_CALLBACK_URI_SCHEMES.contains(uri.getScheme())) {
        throw new SecurityException("Invalid URI scheme: " + uri.getScheme());
      }
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        return handleUriExternally(uri);
      }
      return super.shouldOverrideUrlLoading(view, uriString);
    }

    private boolean handleUriExternally(final Uri uri) {
      final List<String> httpSchemes = Arrays.asList("http", "https");
      if (!httpSchemes.contains(uri.getScheme())) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        setResult(Activity.RESULT_OK, intent);
        finish();
        // Returning true stops the WebView from loading the URI it just handed off.
        return true;
      }
      return false;
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
      // Only these listed codes can proceed. Any other code, or a listed code that is refused,
      // falls through to the superclass, whose default cancels the load.
      switch (error.getPrimaryError()) {
        case SslError.SSL_NOTYETVALID:
        case SslError.SSL_EXPIRED:
        case SslError.SSL_UNTRUSTED:
        case SslError.SSL_DATE_INVALID:
          // Any certificate setting other than ENABLED lets date and trust errors pass, whereas a
          // hostname mismatch passes only with ACCEPT_ALL.
          if (certificateVerification != DefaultTrustManager.ENABLED) {
            handler.proceed();
            return;
          } else {
            Toast.makeText(getApplicationContext(), R.string.error_invalid_or_untrusted_certificate, Toast.LENGTH_LONG).show();
          }
          break;
        case SslError.SSL_IDMISMATCH:
          if (hostnameVerification == DefaultHostnameVerifier.ACCEPT_ALL) {
            handler.proceed();
            return;
          } else {
            Toast.makeText(getApplicationContext(), R.string.error_hostname_mismatch, Toast.LENGTH_LONG).show();
          }
          break;
      }
      super.onReceivedSslError(view, handler, error);
    }
  }
}
