/*
 * Dagger module with no provider methods, so it adds no bindings.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import dagger.Module;

@Module
public class LoggerModule {
}
