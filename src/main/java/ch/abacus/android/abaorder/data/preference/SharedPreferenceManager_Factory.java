/*
 * Dagger Factory that builds a SharedPreferenceManager from an application Context provider. get
 * asks the provider for a Context and constructs a new manager on each call. create is a static
 * shorthand for the constructor.
 */
package ch.abacus.android.abaorder.data.preference;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPreferenceManager_Factory implements Factory<SharedPreferenceManager> {
  private final Provider<Context> applicationContextProvider;

  public SharedPreferenceManager_Factory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public SharedPreferenceManager get() {
    return new SharedPreferenceManager(applicationContextProvider.get());
  }

  public static Factory<SharedPreferenceManager> create(Provider<Context> applicationContextProvider) {
    return new SharedPreferenceManager_Factory(applicationContextProvider);
  }
}
