/*
 * Assigns the activity's three @Inject fields from providers. injectMembers rejects a null
 * activity and calls get on each provider once per call, so whether instances are shared depends
 * on the providers. The static inject methods each set one field on their own.
 */
package ch.abacus.android.abaorder.feature.addproduct;

import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.catalogs.CatalogsPresenter;
import ch.abacus.android.abaorder.util.event.EventReporter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddProductActivity_MembersInjector implements MembersInjector<AddProductActivity> {
  private final Provider<CatalogsPresenter> presenterProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<EventReporter> eventReporterProvider;

  public AddProductActivity_MembersInjector(
      Provider<CatalogsPresenter> presenterProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<EventReporter> eventReporterProvider) {  
    this.presenterProvider = presenterProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.eventReporterProvider = eventReporterProvider;
  }

  /**
   * Factory equivalent to the constructor, with providers in the same order: presenter, preference
   * manager, event reporter.
   */
  public static MembersInjector<AddProductActivity> create(
      Provider<CatalogsPresenter> presenterProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<EventReporter> eventReporterProvider) {  
      return new AddProductActivity_MembersInjector(
          presenterProvider, preferenceManagerProvider, eventReporterProvider);
  }

  @Override
  public void injectMembers(AddProductActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // The activity's fields are package-visible, so this class, in the same package, assigns them
    // directly.
    instance.presenter = presenterProvider.get();
    instance.preferenceManager = preferenceManagerProvider.get();
    instance.eventReporter = eventReporterProvider.get();
  }

  /**
   * Each static injector calls get once and overwrites only its own field.
   */
  public static void injectPresenter(
      AddProductActivity instance, Provider<CatalogsPresenter> presenterProvider) {  
    instance.presenter = presenterProvider.get();
  }

  public static void injectPreferenceManager(
      AddProductActivity instance, Provider<PreferenceManager> preferenceManagerProvider) {  
    instance.preferenceManager = preferenceManagerProvider.get();
  }

  public static void injectEventReporter(
      AddProductActivity instance, Provider<EventReporter> eventReporterProvider) {  
    instance.eventReporter = eventReporterProvider.get();
  }
}
