/*
 * Gives Dagger the event reporter by calling the module's no-argument provideEventReporter and
 * rejecting a null result.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import ch.abacus.android.abaorder.util.event.EventReporter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideEventReporterFactory implements Factory<EventReporter> {
  private final NetworkModule module;

  public NetworkModule_ProvideEventReporterFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public EventReporter get() {
    // Builds a new reporter on every call; reuse for the singleton binding is not handled here.
    return Preconditions.checkNotNull(
        module.provideEventReporter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventReporter> create(NetworkModule module) {
    return new NetworkModule_ProvideEventReporterFactory(module);
  }
}
