/*
 * Implements C2aComponent by wrapping the parent ApplicationComponent in three Provider adapters
 * and handing them to C2aActivity_MembersInjector. A caller gets a Builder from builder(), must
 * pass a non-null ApplicationComponent, and then calls build. The private constructor runs
 * initialize once, so every later inject call reuses the same injector and providers. Each
 * provider asks the parent component for its value on every get call rather than keeping it. Each
 * one also rejects a null result with a NullPointerException that carries a fixed message.
 */
package ch.abacus.android.abaorder.feature.c2a.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.feature.c2a.C2aActivity;
import ch.abacus.android.abaorder.feature.c2a.C2aActivity_MembersInjector;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerC2aComponent implements C2aComponent {
    private Provider<AccountRepository> provideAccountRepositoryProvider;

    private Provider<ObjectMapper> provideJacksonObjectMapperProvider;

    private Provider<OrganizationsRepository> getOrganizationRepositoryProvider;

    private MembersInjector<C2aActivity> c2aActivityMembersInjector;

    /**
     * Private so that instances come only through Builder.build, which has already checked that
     * the parent component is set.
     */
    private DaggerC2aComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The providers are assigned before the injector because C2aActivity_MembersInjector.create
     * receives the current field values; building it first would hand it null providers.
     */
    private void initialize(final Builder builder) {

        this.provideAccountRepositoryProvider =
                new AccountRepositoryProvider(builder.applicationComponent);

        this.provideJacksonObjectMapperProvider =
                new ObjectMapperProvider(builder.applicationComponent);

        this.getOrganizationRepositoryProvider =
                new OrganizationRepositoryProvider(builder.applicationComponent);

        this.c2aActivityMembersInjector =
                C2aActivity_MembersInjector.create(
                        provideAccountRepositoryProvider,
                        provideJacksonObjectMapperProvider,
                        getOrganizationRepositoryProvider);
    }

    @Override
    public void inject(C2aActivity c2aActivity) {
        // Delegates to the single injector built in initialize; this method itself holds no
        // per-activity state.
        c2aActivityMembersInjector.injectMembers(c2aActivity);
    }

    /**
     * Collects the one required dependency; build fails with IllegalStateException if
     * applicationComponent was never called.
     */
    public static final class Builder {
        private ApplicationComponent applicationComponent;

        private Builder() {}

        public C2aComponent build() {
            if (applicationComponent == null) {
                throw new IllegalStateException(
                        ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerC2aComponent(this);
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            // Rejects null at once, so the null check in build only catches the case where this
            // setter was skipped entirely.
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }
    }

    /**
     * Adapts ApplicationComponent.provideAccountRepository to the Provider interface, calling the
     * parent again on each get.
     */
    private static class AccountRepositoryProvider implements Provider<AccountRepository> {
        private final ApplicationComponent applicationComponent;

        AccountRepositoryProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public AccountRepository get() {
            // A null from the parent throws here because the component method is not marked
            // @Nullable.
            return Preconditions.checkNotNull(
                    applicationComponent.provideAccountRepository(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same pattern as AccountRepositoryProvider, for the Jackson ObjectMapper exposed by the
     * parent component.
     */
    private static class ObjectMapperProvider implements Provider<ObjectMapper> {
        private final ApplicationComponent applicationComponent;

        ObjectMapperProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public ObjectMapper get() {
            return Preconditions.checkNotNull(
                    applicationComponent.provideJacksonObjectMapper(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same pattern again, delegating to getOrganizationRepository on the parent component.
     */
    private static class OrganizationRepositoryProvider
            implements Provider<OrganizationsRepository> {
        private final ApplicationComponent applicationComponent;

        OrganizationRepositoryProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public OrganizationsRepository get() {
            return Preconditions.checkNotNull(
                    applicationComponent.getOrganizationRepository(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }
}
