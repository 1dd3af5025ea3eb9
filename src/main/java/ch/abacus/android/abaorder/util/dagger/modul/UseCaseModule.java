/*
 * Binds one UseCaseHandler per singleton component, backed by its own UseCaseThreadPoolScheduler.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;
import ch.abacus.android.abaorder.util.usecase.UseCaseThreadPoolScheduler;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class UseCaseModule {

    @Provides
    @Singleton
    public UseCaseHandler provideUseCaseHandler() {
        // The scheduler is created here and passed straight to the handler's constructor.
        return new UseCaseHandler(new UseCaseThreadPoolScheduler());
    }
}
