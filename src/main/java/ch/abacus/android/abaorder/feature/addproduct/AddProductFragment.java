/*
 * Shows products of the chosen type from the active catalog in a list, grid or full layout. The
 * user can also pick, download or delete a catalog, or add a product with a quantity. The host
 * supplies the product type, search query and layout switches through
 * OnAddProductFragmentListener, the presenter supplies the organization and catalog store, and
 * PreferenceManager remembers the active catalog and layout. Products arrive as a Cursor from a
 * CursorLoader whose URI is built from organization, catalog file, type and query;
 * showActiveCatalog and onQueryTextChange restart it. setPresenter must be called before onResume.
 */
package ch.abacus.android.abaorder.feature.addproduct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.data.product.ProductType;
import ch.abacus.android.abaorder.feature.catalogs.CatalogList;
import ch.abacus.android.abaorder.feature.catalogs.CatalogsContract;
import ch.abacus.android.abaorder.feature.catalogs.provider.CatalogsContentProvider;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFile;
import ch.abacus.android.abaorder.util.event.EventReporter;

import org.apache.commons.lang3.StringUtils;

/**
 * The products of one type in the active catalog, as list, grid or full view, filtered by the
 * search query; the catalog bar opens the catalogs of the organization to choose, download or
 * delete one. The products come from the catalogs content provider. The host activity must
 * implement OnAddProductFragmentListener.
 */
public class AddProductFragment extends Fragment implements CatalogsContract.View,
        ProductCursorRecyclerViewAdapter.ItemListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The single products loader; restartLoader replaces the running query under this id rather
     * than adding a second one.
     */
    private static final int PRODUCTS_LOADER_ID = 1;

    /**
     * The host owns the search field, the product type and the layout toggles; the fragment calls
     * back so the host's controls match what is shown.
     */
    public interface OnAddProductFragmentListener {

        @Nullable
        String getSearchQuery();

        @NonNull
        ProductType getProductType();

        @ColorInt
        int getOrderKeyColor();

        void setListView();

        void setGridView();

        void setFullView();
    }

    TextView catalogText;
    ToggleButton catalogToggleButton;
    RecyclerView productRecyclerView;
    TextView noMatchesTextView;
    CatalogList catalogList;

    private Unbinder unbinder;

    private CatalogsContract.Presenter presenter;

    private OnAddProductFragmentListener listener;

    private PreferenceManager preferenceManager;

    private EventReporter eventReporter;

    private ProductCursorRecyclerViewAdapter adapter;

    /**
     * One snap helper lives as long as the fragment and is attached only in the full view, so a
     * swipe stops on a whole product.
     */
    private final PagerSnapHelper fullViewSnapHelper = new PagerSnapHelper();

    /**
     * Null until showActiveCatalog finds the chosen catalog downloaded; restartProductLoader does
     * nothing while it is null.
     */
    @Nullable
    private Catalog activeCatalog;

    /**
     * Kept so each restarted loader searches with the latest text; a null or blank query loads all
     * products of the type.
     */
    @Nullable
    private String searchQuery;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws a ClassCastException if the host does not implement the listener.
        listener = (OnAddProductFragmentListener) context;
        ApplicationComponent applicationComponent = ((AbaOrderApplication) context.getApplicationContext()).getApplicationComponent();
        preferenceManager = applicationComponent.getSharedPreferenceManager();
        eventReporter = applicationComponent.getEventReporter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_add_product_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_product, container, false);
        unbinder = ButterKnife.bind(this, view);

        ApplicationComponent applicationComponent = ((AbaOrderApplication) requireActivity().getApplication()).getApplicationComponent();
        // The adapter starts without a cursor; rows appear once onLoadFinished swaps one in.
        adapter = new ProductCursorRecyclerViewAdapter(requireActivity(), null,
                applicationComponent.productThumbnailMemoryCache(),
                applicationComponent.providesProductFullImageLoader(),
                this);

        catalogList.setCloseable(true);
        // Closing the list from inside unchecks the toggle, so toggle and list stay in step.
        catalogList.setOnCatalogListListener(new CatalogList.OnCatalogListListener() {
            @Override
            public void onRefresh() {
                presenter.refreshCatalogs();
            }

            @Override
            public void onClosed() {
                catalogToggleButton.setChecked(false);
            }
        });
        catalogList.setOnCatalogActionListener(new CatalogList.OnCatalogActionListener() {
            @Override
            public void onClick(@NonNull Catalog catalog) {
                // A catalog whose file exists locally becomes the active one and the products
                // reload. One not yet downloaded is downloaded instead of being chosen.
                if (presenter.getCatalogFileStore().catalogExists(catalog)) {
                    preferenceManager.setActiveCatalog(catalog);
                    eventReporter.reportCatalogChanged();
                    closeCatalogList();
                    showActiveCatalog();
                } else {
                    onDownload(catalog);
                }
            }

            @Override
            public void onDownload(@NonNull Catalog catalog) {
                // Downloads need the system download manager; if it is disabled, the user is asked
                // to enable it and nothing is downloaded.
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
        });

        // Shows the products in the view last chosen; the default is the grid.
        switch (AddProductActivity.ProductListType.values()[preferenceManager.getProductListView()]) {
            // Both the fragment and the host are switched, so the host's toggles match the layout;
            // any constant other than LIST and FULL falls to the grid.
            case LIST:
                setListView();
                listener.setListView();
                break;
            case FULL:
                setFullView();
                listener.setFullView();
                break;
            default:
                setGridView();
                listener.setGridView();
        }

        // Read here so the first product load in onResume already uses the host's query.
        searchQuery = listener.getSearchQuery();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The catalog list follows the fragment's start, resume, pause and stop.
        catalogList.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter-backed parts of the list are set on every resume. The active catalog is
        // then read again, so a catalog chosen or deleted in the meantime is reflected.
        catalogList.setCatalogFileStore(presenter.getCatalogFileStore());
        catalogList.setQuery(presenter.getAllCatalogLiveQuery(), presenter.getModelMapper());
        catalogList.onResume(requireActivity(), presenter);
        showActiveCatalog();
    }

    @Override
    public void onPause() {
        super.onPause();
        catalogList.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        catalogList.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Opens or closes the catalogs.
     */
    void onCatalogClick() {
        // The list's visibility decides, not the toggle: a visible list closes and unchecks the
        // toggle, otherwise the toggle is checked and the list opens.
        if (catalogList.getVisibility() == View.VISIBLE) {
            closeCatalogList();
        } else {
            catalogToggleButton.setChecked(true);
            catalogList.openCatalogList();
        }
    }

    void onQueryTextChange(@Nullable String newText) {
        // Stored for the loader and passed to the adapter before the reload. With no active
        // catalog the restart is skipped, and the text waits for the next load.
        searchQuery = newText;
        adapter.setSearchQuery(newText);
        restartProductLoader();
    }

    void setListView() {
        showProductsIn(R.layout.list_row_product, new LinearLayoutManager(getContext()), false);
    }

    void setGridView() {
        // Two columns.
        showProductsIn(R.layout.grid_row_product, new GridLayoutManager(getContext(), 2), false);
    }

    /**
     * One product at a time, swiped sideways, with its quantity bar.
     */
    void setFullView() {
        // Horizontal and not reversed; the true flag attaches the snap helper so only one product
        // shows at a time.
        showProductsIn(R.layout.full_row_product, new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false), true);
    }

    /**
     * Sets the quantity of the product shown in the full view.
     */
    void setFullViewQuantity(@NonNull String quantity) {
        // GridLayoutManager extends LinearLayoutManager, so the cast holds in every layout. In the
        // full view the first visible row is the product on screen, e.g. position 3 is the fourth
        // product. NO_POSITION means an empty list, and the quantity is then dropped.
        int position = ((LinearLayoutManager) productRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (position != RecyclerView.NO_POSITION) {
            adapter.setFullViewQuantity(position, quantity);
        }
    }

    @Override
    @Nullable
    public Catalog getActiveCatalog() {
        return activeCatalog;
    }

    /**
     * The add button of the full view: the product and quantity go back to the caller, with the
     * date it gave.
     */
    @Override
    public void onAddProductQuantity(@NonNull Product product, @NonNull String quantity) {
        Activity activity = requireActivity();
        Intent intent = new Intent();
        intent.putExtra(AddProductActivity.RESULT_EXTRA_ADD_PRODUCT, (Parcelable) product);
        // The date is the one the calling intent passed under the same key, or the current time in
        // milliseconds when it passed none.
        intent.putExtra(AddProductActivity.RESULT_EXTRA_ADD_DATE,
                activity.getIntent().getLongExtra(AddProductActivity.RESULT_EXTRA_ADD_DATE, System.currentTimeMillis()));
        intent.putExtra(AddProductActivity.RESULT_EXTRA_ADD_QUANTITY, quantity);
        // The caller reads product, date and quantity from this RESULT_OK result as this screen
        // closes.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Picks one of two provider URIs. With a null or blank query (spaces only count as blank)
        // it asks for all products of the type; otherwise it asks for a search URI with the query.
        // For example, a query of only spaces lists everything, while "bolt" searches.
        // activeCatalog is non-null here because restartProductLoader guards the restart.
        Organization organization = presenter.getActiveOrganization();
        String catalogFileName = CatalogFile.getFileName(activeCatalog);
        String productType = listener.getProductType().toString();
        String url = StringUtils.isBlank(searchQuery)
                ? CatalogsContentProvider.createAllProductsByTypeUrl(organization.getUniqueId(), catalogFileName, productType)
                : CatalogsContentProvider.createSearchQueryUrl(organization.getUniqueId(), catalogFileName, productType, searchQuery);
        // No projection, selection or sort order is given, so the URI alone defines the rows.
        return new CursorLoader(requireContext(), Uri.parse(url), null, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // The no-matches text shows for any empty cursor, also without a query. Only searches
        // report their match count, zero included.
        adapter.swapCursor(cursor);
        noMatchesTextView.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
        if (StringUtils.isNotBlank(searchQuery)) {
            eventReporter.reportNoSearchMatchCount(cursor.getCount());
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the cursor so the adapter stops reading it once the loader closes it.
        adapter.swapCursor(null);
    }

    @Override
    public void setPresenter(CatalogsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNoNetworkAvailable() {
        Toast.makeText(getContext(), R.string.toast_no_network_connection, Toast.LENGTH_LONG).show();
    }

    @Override
    public void startDownloadingCatalog(@NonNull Catalog catalog) {
        // Only this catalog's row is redrawn, to show its download state.
        catalogList.notifyCatalogChanged(catalog);
    }

    @Override
    public void catalogDeleted(@NonNull Catalog catalog) {
        // The deleted catalog may have been the active one; showActiveCatalog then finds its file
        // gone and opens the list.
        catalogList.notifyCatalogChanged(catalog);
        showActiveCatalog();
    }

    @Override
    public void showOrganizationIsNotLinkedWithAbacus(Organization organization) {
        Toast.makeText(getContext(), getString(R.string.message_organization_not_linked, organization.getLabel()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showOrganizationNotConnected(Organization organization) {
        Toast.makeText(getContext(), getString(R.string.message_organization_not_connected, organization.getLabel()), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the products of the active catalog of the organization; without a downloaded active
     * catalog the catalogs are opened to choose one.
     */
    private void showActiveCatalog() {
        // Read from the preferences for the active organization; a stored catalog whose file is no
        // longer present counts as none.
        activeCatalog = preferenceManager.getActiveCatalog(presenter.getActiveOrganization());
        if (activeCatalog != null && !presenter.getCatalogFileStore().catalogExists(activeCatalog)) {
            activeCatalog = null;
        }

        if (activeCatalog != null) {
            catalogText.setText(activeCatalog.getLabel());
            restartProductLoader();
        } else {
            catalogText.setText(null);
            // Destroying the loader leads to onLoaderReset, which empties the adapter, so products
            // of a removed catalog do not stay in view.
            LoaderManager.getInstance(this).destroyLoader(PRODUCTS_LOADER_ID);
            noMatchesTextView.setVisibility(View.GONE);
            catalogToggleButton.setChecked(true);
            catalogList.openCatalogList();
        }
    }

    private void restartProductLoader() {
        // Guarded because onCreateLoader needs a catalog to build the file name.
        if (activeCatalog != null) {
            LoaderManager.getInstance(this).restartLoader(PRODUCTS_LOADER_ID, null, this);
        }
    }

    private void closeCatalogList() {
        catalogToggleButton.setChecked(false);
        catalogList.closeCatalogList();
    }

    private void showProductsIn(int layoutResourceId, @NonNull RecyclerView.LayoutManager layoutManager, boolean snapToProducts) {
        // Attaching null detaches the helper, so leaving the full view stops snapping.
        fullViewSnapHelper.attachToRecyclerView(snapToProducts ? productRecyclerView : null);
        // The row layout must be set before the adapter is set again below, which recreates the
        // rows with it.
        adapter.setLayoutResource(layoutResourceId);
        productRecyclerView.setLayoutManager(layoutManager);
        // Set again so the rows are created anew in the new layout.
        productRecyclerView.setAdapter(adapter);
    }
}
