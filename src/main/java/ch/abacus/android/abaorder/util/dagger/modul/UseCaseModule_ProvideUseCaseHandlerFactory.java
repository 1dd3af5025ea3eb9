/*
 * Exposes UseCaseModule's handler method as a Factory with no dependencies. Each get() calls the
 * module, which builds a new handler and scheduler, and throws NullPointerException if the result
 * is null.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UseCaseModule_ProvideUseCaseHandlerFactory
    implements Factory<UseCaseHandler> {
  private final UseCaseModule module;

  public UseCaseModule_ProvideUseCaseHandlerFactory(UseCaseModule module) {
    this.module = module;
  }

  @Override
  public UseCaseHandler get() {
    // Without scoping applied outside this factory, repeated calls would produce separate
    // handlers, each with its own scheduler.
    return Preconditions.checkNotNull(
        module.provideUseCaseHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UseCaseHandler> create(UseCaseModule module) {
    return new UseCaseModule_ProvideUseCaseHandlerFactory(module);
  }
}
