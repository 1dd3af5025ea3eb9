/*
 * Drives an add/edit organization screen by creating a new organization or loading an existing one
 * by document id, then rendering its label, amid and connection state on the attached view.
 * Create, get and update run as use cases through the UseCaseHandler. Each success callback stores
 * the returned organization in loadedOrganization and calls handleLoadedOrganization, which
 * decides what the view shows. When the configuration supports it, an unresolved amid gets a
 * resolve task, and a ModelNotifier watches the stored organization until the resolve result
 * arrives. Subclasses supply connect(), which runs only after connectToAbacus has passed its
 * checks.
 */
package ch.abacus.android.abaorder.feature.addeditorganization;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.configuration.Configuration;
import ch.abacus.android.abaorder.data.configuration.FeatureManager;
import ch.abacus.android.abaorder.data.notifier.ModelNotifier;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationCreator;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TaskId;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.organizations.domain.usecase.CreateOrganization;
import ch.abacus.android.abaorder.feature.organizations.domain.usecase.GetOrganization;
import ch.abacus.android.abaorder.feature.organizations.domain.usecase.UpdateOrganization;
import ch.abacus.android.abaorder.feature.tasks.usecase.CreateTask;
import ch.abacus.android.abaorder.feature.tasks.usecase.TaskRequestValues;
import ch.abacus.android.abaorder.feature.tasks.usecase.TaskResponseValue;
import ch.abacus.android.abaorder.util.abacus.amid.AmIdValidator;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.usecase.UseCase;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

public abstract class OrganizationPresenter implements OrganizationContract.Presenter {
    private final static String TAG = OrganizationPresenter.class.getName();
    @NonNull
    final protected OrganizationsRepository organizationsRepository;
    @Nullable
    protected OrganizationContract.View organizationView;
    @NonNull
    private final TasksRepository tasksRepository;
    @NonNull
    protected final ConfigurationManager configurationManager;
    @NonNull
    protected final OrganizationManager organizationManager;
    @NonNull
    protected final UseCaseHandler useCaseHandler;
    @NonNull
    protected final NetworkInfo networkInfo;
    /**
     * Last organization known to the presenter. It is null until a create or load has run, and it
     * is replaced by every use-case callback and every notifier change.
     */
    @Nullable
    protected Organization loadedOrganization;
    /**
     * Null means the organization has not been saved yet, so saves create it. createOrganization
     * sets this field, so later saves go to updateOrganization.
     */
    @Nullable
    private String organizationDocumentId;
    /**
     * Non-null only while the stored organization is being watched. The start and stop methods
     * keep at most one instance alive.
     */
    @Nullable
    private ModelNotifier<Organization> organizationModelNotifier;

    public OrganizationPresenter(@Nullable String organizationDocumentId,
                                 @NonNull final OrganizationsRepository organizationsRepository,
                                 @NonNull final TasksRepository tasksRepository,
                                 @NonNull final ConfigurationManager configurationManager,
                                 @NonNull final OrganizationManager organizationManager,
                                 @NonNull final UseCaseHandler useCaseHandler,
                                 @NonNull final NetworkInfo networkInfo) {

        this.organizationDocumentId = organizationDocumentId;
        this.organizationsRepository = organizationsRepository;
        this.tasksRepository = tasksRepository;
        this.configurationManager = configurationManager;
        this.organizationManager = organizationManager;
        this.useCaseHandler = useCaseHandler;
        this.networkInfo = networkInfo;
    }

    @Override
    public void start() {
        // A new organization has nothing to load, and loadOrganization would throw for it.
        if (!isNewOrganization()) {
            loadOrganization();
        }
    }

    @Override
    public void attach(final OrganizationContract.View organizationView) {
        this.organizationView = organizationView;
    }

    @Override
    public void detach() {
        stopOrganizationModelNotifier();
        organizationView = null;
    }

    @Override
    public void loadOrganization() {
        if (isNewOrganization()) {
            throw new UnsupportedOperationException("loadOrganization() was called but organization is new.");
        }
        // The result arrives in GetOrganizationCallBack, which stores it and renders it.
        final GetOrganization.GetRequestValues getRequestValues = new GetOrganization.GetRequestValues(organizationDocumentId);
        final GetOrganization getOrganizationUseCase = new GetOrganization(organizationsRepository);
        useCaseHandler.execute(getOrganizationUseCase, getRequestValues, new GetOrganizationCallBack());
    }

    @Override
    public void checkAmidLookup(@Nullable String label, @Nullable String amid) {
        if (organizationView == null) {
            return;
        }

        // True only when there is a loaded organization, its amid equals the entered one, and amid
        // info already exists for it.
        boolean amidInfoUnchanged = loadedOrganization != null
                && loadedOrganization.getAmid().equals(amid)
                && organizationManager.hasAmidInfo(loadedOrganization);

        // A valid amid is saved, which starts a lookup, unless it equals the loaded amid that
        // already has amid info. For example, if the loaded amid is "A" with info and "B" is
        // entered and valid, amidInfoUnchanged is false, so the organization is saved.
        if (AmIdValidator.isAmidValid(amid) && (!amidInfoUnchanged || hasAmidChangedAndAmidInfoExist(amid))) {
            organizationView.showResolveAmidLookupStarted();
            saveOrganization(label, amid);
        } else {
            // Reached for an invalid amid, or for an unchanged amid that already has info.
            if (loadedOrganization != null && resolveAmidTaskExists()) {
                // no new lookup is needed, but a resolve task still exists.
                tasksRepository.deleteDocument(getResolveAmidTaskDocumentId());
                // Watching stops before the save. The update callback then renders again and may
                // start a fresh watch if the amid is still unresolved.
                stopOrganizationModelNotifier();
                saveOrganization(label, amid);
            } else {
                if (loadedOrganization != null) {
                    // The amid and its info are unchanged, so nothing is saved. Only a final
                    // resolve state is shown, and a pending state shows nothing here.
                    if (amidInfoUnchanged) {
                        // the amid is unchanged and already has amid info, show its resolve state.
                        if (organizationManager.amidSuccessfulResolved(loadedOrganization)) {
                            organizationView.showDisconnectedOrganization(loadedOrganization, organizationManager.isLinkedWithAbacus(loadedOrganization));
                        } else if (organizationManager.amidFailedToResolve(loadedOrganization)) {
                            organizationView.showInvalidAmid();
                        }
                    } else {
                        // The amid is invalid or has no info. Nothing is saved, and the view falls
                        // back to the plain created state.
                        stopOrganizationModelNotifier();
                        organizationView.showCreatedOrganization();
                    }
                }
            }
        }
    }

    @Override
    public void saveOrganization(@Nullable String label, @Nullable String amid) {
        // Dispatches on organizationDocumentId, so the first save of a new organization creates it
        // and every later save updates it.
        if (isNewOrganization()) {
            createOrganization(label, amid);
        } else {
            updateOrganization(label, amid);
        }
    }

    @Override
    public boolean isNewOrganization() {
        return organizationDocumentId == null;
    }

    @Override
    public void connectToAbacus(@NonNull Activity activity) {
        // Checks run in this order: the organization is saved, its amid is valid, and the network
        // is available. Only when all three pass is the subclass's connect() called.
        if (loadedOrganization == null) {
            throw new UnsupportedOperationException("Unsaved organizations cannot be connected.");
        }
        if (!AmIdValidator.isAmidValid(loadedOrganization.getAmid())) {
            organizationView.showInvalidAmid();
            return;
        }
        if (!networkInfo.isNetworkAvailable()) {
            organizationView.showNoNetworkAvailable();
            return;
        }
        connect(activity);
    }

    public abstract void connect(@NonNull final Activity activity);

    private void createOrganization(@Nullable String label, @Nullable String amid) {
        // Built with "abaservice" and the schema version the configuration gives for
        // "organization".
        final Organization organization = OrganizationCreator.create("abaservice", configurationManager.getBuildSchemaVersion("organization"));
        organization.setLabel(label);
        organization.setAmid(amid);

        // An empty organization is not stored. The document id stays null, so the next save tries
        // to create again.
        if (organizationManager.isEmpty(organization)) {
            return;
        }

        // The id and local copy are set before the use case completes, so a save issued meanwhile
        // goes to updateOrganization instead of creating a duplicate.
        organizationDocumentId = organization.getId();
        this.loadedOrganization = organization;
        final CreateOrganization createOrganizationUseCase = new CreateOrganization(organizationsRepository);
        final CreateOrganization.CreateRequestValues createRequestValues = new CreateOrganization.CreateRequestValues(organization);
        useCaseHandler.execute(createOrganizationUseCase, createRequestValues, new CreateOrganizationCallBack());
    }

    private void updateOrganization(@Nullable String label, @Nullable String amid) {
        if (isNewOrganization()) {
            throw new UnsupportedOperationException("updateOrganization() was called but organization is new.");
        }

        // If the load has not finished yet, there is nothing to compare against and the edit is
        // dropped.
        if (loadedOrganization == null) {
            return;
        }

        // Nothing has changed, just show the loaded organization.
        if (loadedOrganization.getAmid().equals(amid) && loadedOrganization.getLabel().equals(label)) {
            handleLoadedOrganization();
            return;
        }

        // Only the id, label, amid and possibly the amid info are set on the organization sent to
        // the update.
        final Organization organization = new Organization();
        organization.setId(organizationDocumentId);
        organization.setLabel(label);
        organization.setAmid(amid);

        // The amid info is carried over unless the amid changed on an unlinked organization that
        // had info. In that case it is not copied, so the new amid is looked up afresh.
        if (!hasAmidChangedAndAmidInfoExist(amid)) {
            // keep the existing amid info on the updated organization.
            organization.setAmidInfo(loadedOrganization.getAmidInfo());
        }

        final UpdateOrganization updateOrganizationUseCase = new UpdateOrganization(organizationsRepository);
        final UpdateOrganization.RequestValues updateRequest = new UpdateOrganization.RequestValues(organization);
        useCaseHandler.execute(updateOrganizationUseCase, updateRequest, new UpdateOrganizationCallBack());
    }

    private boolean hasAmidChangedAndAmidInfoExist(String amid) {
        // True only when there is a loaded organization that is not linked with Abacus, already
        // has amid info, and has an amid that differs from the given one.
        return loadedOrganization != null && !organizationManager.isLinkedWithAbacus(loadedOrganization) && organizationManager.hasAmidInfo(loadedOrganization)
                && !loadedOrganization.getAmid().equals(amid);
    }

    protected boolean isViewAttached() {
        return organizationView != null;
    }

    /**
     * The state checks run in this order: connected, disconnected, then not linked with Abacus. A
     * linked organization that is neither connected nor disconnected shows only its label and
     * amid.
     */
    private void handleLoadedOrganization() {
        if (!isViewAttached() || loadedOrganization == null) {
            return;
        }

        organizationView.showLabel(loadedOrganization.getLabel());
        organizationView.showAmid(loadedOrganization.getAmid());

        final Configuration configuration = configurationManager.getCurrentConfiguration();
        // The feature counts as unsupported when there is no current configuration.
        final boolean isFeatureResolveAmidSupported = configuration != null && FeatureManager.supportsFeature(configuration.getFeatures(), FeatureManager.SupportedFeature.TASK_RESOLVE_AMID);

        if (organizationManager.isConnected(loadedOrganization)) {
            Log.d(TAG, "The organization is connected");
            organizationView.showConnectedOrganization(loadedOrganization);
        } else if (organizationManager.isDisconnected(loadedOrganization)) {
            Log.d(TAG, "The organization is disconnected");
            organizationView.showDisconnectedOrganization(loadedOrganization, true);
        } else if (!organizationManager.isLinkedWithAbacus(loadedOrganization)) {
            // Not connected, but might successfully resolve the AmId.
            Log.d(TAG, "The organization has NOT an Abacus Info");
            if (!AmIdValidator.isAmidValid(loadedOrganization.getAmid())) {
                Log.d(TAG, "The Organization has no valid AmId.");
                // Don't try to resolve an invalid AmId.
                organizationView.showCreatedOrganization();
            } else if (isFeatureResolveAmidSupported) {
                Log.d(TAG, "The organization has a valid AmId");
                // Watching ends once a final resolve state, success or failure, has been seen.
                if (organizationManager.amidSuccessfulResolved(loadedOrganization)) {
                    stopOrganizationModelNotifier();
                    Log.d(TAG, "The organization has successful resolved the AmId.");
                    organizationView.showDisconnectedOrganization(loadedOrganization, false);
                } else if (organizationManager.amidFailedToResolve(loadedOrganization)) {
                    stopOrganizationModelNotifier();
                    Log.d(TAG, "The organization has failed to resolve the AmId.");
                    organizationView.showDisconnectedOrganization(loadedOrganization, false);
                    organizationView.showInvalidAmid();
                } else if (organizationManager.amidNotResolved(loadedOrganization)) {
                    Log.d(TAG, "The AmId is not resolved. Let's start the resolver task.");
                    // Guards against starting a second resolve while a watch from an earlier
                    // render is still active.
                    if (organizationModelNotifier == null) {
                        startResolveAmid();
                    }
                }
            } else {
                // Without resolve support, a valid amid is shown as disconnected and not linked,
                // and no lookup starts.
                organizationView.showDisconnectedOrganization(loadedOrganization, false);
            }
        }
    }

    private void startResolveAmid() {
        // An existing resolve task is only watched. Otherwise a task is created, and creating it
        // also starts the watch.
        if (!resolveAmidTaskExists()) {
            createResolveAmidTask(loadedOrganization);
        } else {
            startOrganizationModelNotifier();
        }
        organizationView.showIsLookingUpAmidInfo(loadedOrganization);
    }

    private boolean resolveAmidTaskExists() {
        return tasksRepository.get(getResolveAmidTaskDocumentId()) != null;
    }

    private void createResolveAmidTask(@NonNull final Organization organization) {
        // The watch starts before the task is requested, so changes written for the task are
        // observed.
        startOrganizationModelNotifier();
        Log.d(TAG, "Create resolve amid task " + organization.getLabel() + " " + organization.getAmid());
        final CreateTask createTaskUseCase = new CreateTask(tasksRepository, configurationManager);
        final TaskRequestValues createRequestValues = new TaskRequestValues(organization, Task.Operation.RESOLVE_AMID);
        useCaseHandler.execute(createTaskUseCase, createRequestValues, new ResolveAmidTaskCallBack());
    }

    private String getResolveAmidTaskDocumentId() {
        // Both resolveAmidTaskExists and the delete in checkAmidLookup go through this method, so
        // they address the same task id for the loaded organization.
        return TaskId.from("abaservice", loadedOrganization, null, Task.Operation.RESOLVE_AMID);
    }

    private void startOrganizationModelNotifier() {
        if (organizationModelNotifier == null) {
            // Watches the loaded organization's document in the organizations repository. The
            // caller must have set loadedOrganization.
            organizationModelNotifier = new ModelNotifier<>(organizationsRepository, loadedOrganization.getId());
            organizationModelNotifier.setListener(new ModelNotifier.ModelListener() {
                @Override
                public void modelChanged() {
                    loadedOrganization = organizationModelNotifier.getModel();
                    Log.d(TAG, "Organization changed " + loadedOrganization.getLabel() + " " + loadedOrganization.getAmid());
                    // A change is rendered only once amid info exists. Other changes just refresh
                    // loadedOrganization.
                    if (organizationManager.hasAmidInfo(loadedOrganization)) {
                        handleLoadedOrganization();
                    }
                }

                @Override
                public void modelNotExist() {
                    // If the document no longer exists, the watch is dropped.
                    stopOrganizationModelNotifier();
                }
            });
            organizationModelNotifier.start();
        }
    }

    private void stopOrganizationModelNotifier() {
        if (organizationModelNotifier != null) {
            organizationModelNotifier.stop();
            // Cleared so that a later startOrganizationModelNotifier creates a new watch.
            organizationModelNotifier = null;
        }
    }

    /**
     * The success handler only logs. The resolve result reaches the presenter through the model
     * notifier, not through this callback.
     */
    private class ResolveAmidTaskCallBack implements UseCase.UseCaseCallback<TaskResponseValue> {

        @Override
        public void onSuccess(final TaskResponseValue response) {
            if (isViewAttached()) {
                Log.d(TAG, "Resolve AmId task created " + loadedOrganization.getLabel() + " " + loadedOrganization.getAmid());
            }
        }

        @Override
        public void onError(int errorCode) {
        }
    }

    private class GetOrganizationCallBack implements UseCase.UseCaseCallback<GetOrganization.GetResponseValue> {

        @Override
        public void onSuccess(@NonNull final GetOrganization.GetResponseValue response) {
            // Replaces the local copy with the stored organization and renders it.
            // handleLoadedOrganization returns early if no view is attached.
            loadedOrganization = response.getOrganization();
            Log.d(TAG, "Organization loaded " + loadedOrganization.getLabel() + " " + loadedOrganization.getAmid());
            handleLoadedOrganization();
        }

        @Override
        public void onError(int errorCode) {
            // A failed load is reported as a missing organization, but only while a view is
            // attached.
            if (isViewAttached()) {
                organizationView.showOrganizationMissing();
            }
        }
    }

    private class UpdateOrganizationCallBack implements UseCase.UseCaseCallback<UpdateOrganization.ResponseValue> {

        @Override
        public void onSuccess(@NonNull final UpdateOrganization.ResponseValue response) {
            // The stored result replaces the edited copy, so what is rendered reflects the
            // repository and not the request.
            loadedOrganization = response.getOrganization();
            Log.d(TAG, "Organization updated " + loadedOrganization.getLabel() + " " + loadedOrganization.getAmid());
            handleLoadedOrganization();
        }

        @Override
        public void onError(int errorCode) {
        }
    }

    private class CreateOrganizationCallBack implements UseCase.UseCaseCallback<CreateOrganization.CreateResponseValue> {

        @Override
        public void onSuccess(@NonNull final CreateOrganization.CreateResponseValue response) {
            // Replaces the local copy that createOrganization built with the stored one, then
            // renders it like a load.
            loadedOrganization = response.getOrganization();
            Log.d(TAG, "Organization created " + loadedOrganization.getLabel() + " " + loadedOrganization.getAmid());
            handleLoadedOrganization();
        }

        @Override
        public void onError(int errorCode) {
        }
    }
}
