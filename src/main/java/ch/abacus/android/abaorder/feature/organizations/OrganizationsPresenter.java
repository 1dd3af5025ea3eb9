/*
 * Drives the organizations screen. start() opens the repository's live query of organizations by
 * label; on each change it maps the rows to Organization models on the main thread and passes them
 * to the view, and stop() ends that query. Deleting sets the organization to DELETION_REQUESTED
 * and saves it through the UpdateOrganization use case; when that succeeds, its catalog files are
 * removed. getOrganizations leaves such organizations out of every list it builds. The repository,
 * view, file store and use-case handler all come in through the constructor.
 */
package ch.abacus.android.abaorder.feature.organizations;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.organizations.domain.usecase.UpdateOrganization;
import ch.abacus.android.abaorder.util.usecase.UseCase;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.QueryEnumerator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OrganizationsPresenter implements OrganizationsContract.Presenter {

    @NonNull
    private final OrganizationsRepository organizationsRepository;
    @NonNull
    private final OrganizationsContract.View organizationsView;
    @NonNull
    private final CatalogFileStore catalogFileStore;
    @NonNull
    private final UseCaseHandler useCaseHandler;
    /**
     * Null before start() and after stop(). The change listener compares each event's source with
     * this field, so events from a query that was stopped or replaced are dropped.
     */
    @Nullable
    private LiveQuery organizationsByLabel;

    @Inject
    public OrganizationsPresenter(@NonNull OrganizationsRepository organizationsRepository,
                                  @NonNull OrganizationsContract.View organizationsView,
                                  @NonNull CatalogFileStore catalogFileStore,
                                  @NonNull UseCaseHandler useCaseHandler) {
        this.organizationsRepository = organizationsRepository;
        this.organizationsView = organizationsView;
        this.catalogFileStore = catalogFileStore;
        this.useCaseHandler = useCaseHandler;
    }

    @Override
    public void start() {
        organizationsByLabel = organizationsRepository.getByLabel();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Changes arrive off the main thread; the list is built and shown on it.
        organizationsByLabel.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(@NonNull final LiveQuery.ChangeEvent event) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when the posted runnable runs, not when the event
                        // fired. So a post still queued after stop() (field null) or after a later
                        // start() (another query) shows nothing.
                        if (event.getSource() == organizationsByLabel) {
                            organizationsView.showOrganizations(getOrganizations(event.getRows()));
                        }
                    }
                });
            }
        });
        organizationsByLabel.start();
    }

    @Override
    public void stop() {
        if (organizationsByLabel != null) {
            organizationsByLabel.stop();
            organizationsByLabel = null;
        }
    }

    @Override
    public void openOrganization(@NonNull Organization organization) {
        // Only the id reaches the view; the view alone decides how the organization is opened.
        organizationsView.showOrganization(organization.getId());
    }

    @Override
    public void deleteOrganization(@NonNull final Organization organization) {
        // The cloud deletes the organization once the request is replicated.
        organization.setStatus(Organization.Status.DELETION_REQUESTED);
        // The status is changed on the passed model before the use case runs. The caller's object
        // therefore holds DELETION_REQUESTED whatever the outcome, and onError does nothing.
        final UpdateOrganization updateOrganization = new UpdateOrganization(organizationsRepository);
        useCaseHandler.execute(updateOrganization, new UpdateOrganization.RequestValues(organization),
                new UseCase.UseCaseCallback<UpdateOrganization.ResponseValue>() {
                    @Override
                    public void onSuccess(UpdateOrganization.ResponseValue response) {
                        // Runs only after the update succeeded. The files are keyed by the
                        // organization's unique id, not by getId().
                        catalogFileStore.deleteAllCatalogs(organization.getUniqueId());
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                });
    }

    @NonNull
    private List<Organization> getOrganizations(@NonNull QueryEnumerator rows) {
        // Skips a row when its document is null, when the mapper returns null, or when the
        // organization awaits deletion; the rest keep the query's label order. For example, rows
        // A, B (DELETION_REQUESTED) and C give [A, C].
        final ModelMapper<Organization> modelMapper = organizationsRepository.getModelMapper();
        final List<Organization> organizations = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            final Document document = rows.getRow(i).getDocument();
            final Organization organization = document == null ? null : modelMapper.getModelForDocument(document);
            if (organization != null && organization.getStatus() != Organization.Status.DELETION_REQUESTED) {
                organizations.add(organization);
            }
        }
        return organizations;
    }
}
