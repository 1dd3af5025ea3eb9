/*
 * Hosts the catalog list of the active organization and links it to CatalogsPresenter. onCreate
 * builds the Dagger component with this activity as the presenter module's view, which fills the
 * presenter field. It takes the preference manager and event reporter straight from the
 * application component. Lifecycle callbacks are passed on to CatalogList, and the live query is
 * set again on each resume. List actions (tap, download, delete, swipe refresh) go to the
 * presenter. The presenter's view callbacks come back as toasts, or as notifyCatalogChanged calls
 * that redraw one catalog's row.
 */
package ch.abacus.android.abaorder.feature.catalogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.catalogs.dagger.CatalogsPresenterModule;
import ch.abacus.android.abaorder.feature.catalogs.dagger.DaggerCatalogsComponent;
import ch.abacus.android.abaorder.util.event.EventReporter;

import javax.inject.Inject;

/**
 * The catalogs of the active organization (drawer "Catalogs"): tap a downloaded catalog to make it
 * the active one, download or delete a catalog file, swipe to ask the server for new catalogs.
 * Without an active organization there is nothing to show and the screen closes.
 */
public class CatalogsActivity extends AppCompatActivity implements CatalogsContract.View,
        CatalogList.OnCatalogActionListener, CatalogList.OnCatalogListListener {

    /**
     * Filled by inject(this) in onCreate and null before it; package-visible so the members
     * injector can set it.
     */
    @Inject
    CatalogsPresenter presenter;

    /**
     * Not injected: read from the application component after injection, and used only to read and
     * write the active catalog.
     */
    private PreferenceManager preferenceManager;

    private EventReporter eventReporter;

    /**
     * Set only when an active organization exists; otherwise onCreate finishes first, and Android
     * then goes straight to onDestroy, so the forwards below never see it unset.
     */
    private CatalogList catalogList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogs);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept in a local because it serves both as the parent of the feature component and as the
        // source of the preference manager and event reporter.
        ApplicationComponent applicationComponent = ((AbaOrderApplication) getApplication()).getApplicationComponent();
        // Must run before the organization check below, which already goes through the injected
        // presenter.
        DaggerCatalogsComponent.builder()
                .applicationComponent(applicationComponent)
                .catalogsPresenterModule(new CatalogsPresenterModule(this))
                .build()
                .inject(this);
        preferenceManager = applicationComponent.getSharedPreferenceManager();
        eventReporter = applicationComponent.getEventReporter();

        // With no active organization, the screen closes before the list is looked up or given
        // listeners.
        if (presenter.getActiveOrganization() == null) {
            finish();
            return;
        }

        catalogList = findViewById(R.id.activity_catalogs_list);
        // The list uses the presenter's file store, the same one onClick asks whether a catalog is
        // downloaded.
        catalogList.setCatalogFileStore(presenter.getCatalogFileStore());
        catalogList.setOnCatalogActionListener(this);
        catalogList.setOnCatalogListListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        catalogList.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list's live query is stopped on pause, so it is set again on every resume.
        catalogList.setQuery(presenter.getAllCatalogLiveQuery(), presenter.getModelMapper());
        // Runs after setQuery, so the list already has its query and mapper when it receives this
        // activity and the presenter.
        catalogList.onResume(this, presenter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        catalogList.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        catalogList.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * A downloaded catalog becomes the active one of its organization; a catalog not downloaded
     * yet is downloaded.
     */
    @Override
    public void onClick(@NonNull Catalog catalog) {
        // A catalog with no local file can't be made active, so a tap takes the download path
        // instead, which may only show the enable dialog.
        if (!presenter.getCatalogFileStore().catalogExists(catalog)) {
            onDownload(catalog);
            return;
        }
        // Read before setActiveCatalog overwrites the choice, so the old row can still be redrawn.
        // For example, with A active and B tapped, A is redrawn and then B. Tapping the already
        // active catalog redraws that row twice.
        Catalog previousCatalog = preferenceManager.getActiveCatalog(presenter.getActiveOrganization());
        preferenceManager.setActiveCatalog(catalog);
        eventReporter.reportCatalogChanged();
        // Null when the organization had no active catalog yet, and then only the tapped row is
        // redrawn.
        if (previousCatalog != null) {
            catalogList.notifyCatalogChanged(previousCatalog);
        }
        catalogList.notifyCatalogChanged(catalog);
    }

    @Override
    public void onDownload(@NonNull Catalog catalog) {
        // When the system download manager is off, nothing is queued; the list's dialog is shown
        // instead.
        if (catalogList.isDownloadManagerEnabled()) {
            presenter.downloadCatalog(catalog);
        } else {
            catalogList.getEnableDownloadManagerAlertDialog().show();
        }
    }

    @Override
    public void onDelete(@NonNull Catalog catalog) {
        presenter.deleteLocalCatalog(catalog);
    }

    @Override
    public void onRefresh() {
        presenter.refreshCatalogs();
    }

    @Override
    public void onClosed() {
        // The list fills this screen and is not closable.
    }

    @Override
    public void setPresenter(CatalogsContract.Presenter presenter) {
        // The presenter is injected.
    }

    @Override
    public void showNoNetworkAvailable() {
        Toast.makeText(this, R.string.toast_no_network_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * The row is redrawn so it can show the catalog's new download state.
     */
    @Override
    public void startDownloadingCatalog(@NonNull Catalog catalog) {
        catalogList.notifyCatalogChanged(catalog);
    }

    @Override
    public void catalogDeleted(@NonNull Catalog catalog) {
        catalogList.notifyCatalogChanged(catalog);
    }

    @Override
    public void showOrganizationIsNotLinkedWithAbacus(Organization organization) {
        // The organization's label is put into the formatted message; the same applies to the not
        // connected message below.
        Toast.makeText(this, getString(R.string.message_organization_not_linked, organization.getLabel()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showOrganizationNotConnected(Organization organization) {
        Toast.makeText(this, getString(R.string.message_organization_not_connected, organization.getLabel()), Toast.LENGTH_LONG).show();
    }
}
