// Stands in for couchbase-lite-android 1.4.0's com.couchbase.lite.android.AndroidContext (whose native SQLite
// loads on no host here): java-core's Context over an Android Context, storing through JdbcStorageEngine.
package com.couchbase.lite.android;

import android.os.Build;

import com.couchbase.lite.Context;
import com.couchbase.lite.NetworkReachabilityManager;
import com.couchbase.lite.storage.SQLiteStorageEngineFactory;
import com.couchbase.lite.support.Version;

import java.io.File;
import java.util.Locale;

public class AndroidContext implements Context {

  private final android.content.Context wrappedContext;
  /**
   * Unlike couchbase-lite-android, whose AndroidContext tracks the device's connectivity, this
   * default always reports online, and its start and stop listening do nothing.
   */
  private NetworkReachabilityManager networkReachabilityManager = new NetworkReachabilityManager() {
    @Override public void startListening() { }
    @Override public void stopListening() { }
    @Override public boolean isOnline() { return true; }
  };

  public AndroidContext(android.content.Context wrappedContext) {
    this.wrappedContext = wrappedContext;
  }

  @Override
  public File getFilesDir() {
    return new File(wrappedContext.getFilesDir(), "couchbase-lite");
  }

  @Override
  public File getTempDir() {
    return wrappedContext.getCacheDir();
  }

  @Override
  public void setNetworkReachabilityManager(NetworkReachabilityManager networkReachabilityManager) {
    this.networkReachabilityManager = networkReachabilityManager;
  }

  @Override
  public NetworkReachabilityManager getNetworkReachabilityManager() {
    return networkReachabilityManager;
  }

  @Override
  public SQLiteStorageEngineFactory getSQLiteStorageEngineFactory() {
    return JdbcStorageEngine::new;
  }

  @Override
  public String getUserAgent() {
    return String.format(Locale.ENGLISH, "CouchbaseLite/%s (Android %s)", Version.getVersionName(), Build.VERSION.RELEASE);
  }
}
