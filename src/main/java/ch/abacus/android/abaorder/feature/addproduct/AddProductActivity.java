/*
 * Lets the user pick a product, and optionally a quantity, and hands it back to the caller as an
 * activity result. Callers build the start intent with makeIntent and read the result with
 * getProduct, getDate and getQuantity, all of which use the extra keys defined here. onCreate
 * tints the bars with the order key color, builds the search toolbar and attaches one
 * AddProductFragment, and only then injects the presenter, preference manager and event reporter,
 * so those fields are null until the end of onCreate. The fragment calls back through its listener
 * interface for the query, product type, color, view changes and chosen quantities. Menu clicks
 * keep the fragment, the menu and the stored preference in step.
 */
package ch.abacus.android.abaorder.feature.addproduct;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.data.product.ProductType;
import ch.abacus.android.abaorder.feature.barcode.EditQuantityDialog;
import ch.abacus.android.abaorder.feature.catalogs.CatalogsPresenter;
import ch.abacus.android.abaorder.feature.catalogs.dagger.CatalogsPresenterModule;
import ch.abacus.android.abaorder.feature.catalogs.dagger.DaggerCatalogsComponent;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.lib.util.android.ViewUtils;

import java.util.Date;

import javax.inject.Inject;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

/**
 * Activity to add a product to order
 */
public class AddProductActivity extends AppCompatActivity implements AddProductFragment.OnAddProductFragmentListener, EditQuantityDialog.OnEditQuantityListener {

    /**
     * Prefix for every extra, saved-state and fragment key below, so each key carries this class's
     * full name.
     */
    private static final String TAG = "ch.abacus.android.abaorder.feature.addproduct.AddProductActivity";

    /**
     * The stored list view preference is the ordinal, so GRID is 0, LIST 1 and FULL 2. Reordering
     * or inserting constants changes what already saved values mean.
     */
    public enum ProductListType {
        GRID,
        LIST,
        FULL
    }


    /**
     * Saved-state key that restores the search toolbar's visibility when the activity is
     * recreated.
     */
    private static final String STATE_SEARCH_TOOLBAR_VISIBLE = TAG + ":searchToolbarVisible";

    /**
     * Used both to add the fragment and to find it again, which lets a recreated activity reuse
     * the fragment the fragment manager restored.
     */
    private static final String FRAGMENT_ADD_PRODUCT_TAG = TAG + "addProductFragment";

    static final String FRAGMENT_ADD_PRODUCT_QUANTITY_TAG = TAG + "addProductQuantityFragment";


    private static final String EXTRA_PRODUCT_TYPE = TAG + "productType";

    private static final String EXTRA_ORDER_KEY_COLOR = TAG + ":orderKeyColor";

    /**
     * Same string as RESULT_EXTRA_ADD_DATE, so the date put in by makeIntent is the one addProduct
     * copies into the result.
     */
    private static final String EXTRA_DATE = TAG + ":date";


    /**
     * Result keys read by the static getters below; unlike the start extras they are
     * package-visible.
     */
    static final String RESULT_EXTRA_ADD_PRODUCT = TAG + ":addProduct";

    static final String RESULT_EXTRA_ADD_DATE = TAG + ":date";

    static final String RESULT_EXTRA_ADD_QUANTITY = TAG + ":quantity";


    /**
     * Filled by the Dagger component in injectDependencies at the end of onCreate, and null before
     * then.
     */
    @Inject CatalogsPresenter presenter;

    @Inject PreferenceManager preferenceManager;

    @Inject EventReporter eventReporter;

    /**
     * Main toolbar, set as the support action bar. Its on-screen rect also bounds the touches that
     * keep search focus in dispatchTouchEvent.
     */
    private Toolbar toolbar;

    /**
     * Holds the search view and the view-switch menu; its visibility is what counts as the search
     * bar being open or closed.
     */
    private Toolbar searchToolbar;

    /**
     * Shows the title and icon of the current list view. The three items below switch views, and
     * each one is hidden while its own view is active.
     */
    private MenuItem activeViewMenuItem;

    private MenuItem listViewMenuItem;

    private MenuItem gridViewMenuItem;

    private MenuItem fullViewMenuItem;

    private MenuItem searchMenuItem;

    /**
     * Action view of searchMenuItem, set in setupSearchToolbar during onCreate.
     */
    private SearchView searchView;


    /**
     * Uses the current time as the date; see the overload below.
     */
    @NonNull
    public static Intent makeIntent(@NonNull final Context context, @NonNull final ProductType productType, @ColorInt int orderKeyColor) {
        return makeIntent(context, productType, orderKeyColor, new Date());
    }

    /**
     * Returns an intent to start this activity
     *
     * @param context     context of the activity
     * @param productType product type
     * @param date        date
     * @return activity intent
     */
    @NonNull
    public static Intent makeIntent(@NonNull final Context context, @NonNull final ProductType productType, @ColorInt int orderKeyColor, @NonNull final Date date) {
        // Set the parameter
        final Intent intent = new Intent(context, AddProductActivity.class);
        // The type is read back with getSerializableExtra, so it must stay a Serializable extra.
        intent.putExtra(EXTRA_PRODUCT_TYPE, productType);
        intent.putExtra(EXTRA_ORDER_KEY_COLOR, orderKeyColor);
        // Stored as epoch milliseconds under the same key addProduct reads, so this time is passed
        // back in the result unchanged.
        intent.putExtra(EXTRA_DATE, date.getTime());

        // Return the intent
        return intent;
    }


    /**
     * Returns the product from the given intent
     *
     * @param intent activity result
     * @return product or null, if it is still null
     */
    @Nullable
    public static Product getProduct(@Nullable final Intent intent) {
        // A null intent gives null instead of throwing, as does an intent without the product
        // extra.
        return intent != null ? (Product) intent.getParcelableExtra(RESULT_EXTRA_ADD_PRODUCT) : null;
    }

    /**
     * Return the date from the given intent
     * If there is no date information in the intent the current date is returend.
     *
     * @param intent activity result
     * @return date
     */
    @NonNull
    public static Date getDate(@NonNull final Intent intent) {
        // Falls back to the current time when the extra is absent, so the caller always gets a
        // Date.
        final long dateMillis = intent.getLongExtra(RESULT_EXTRA_ADD_DATE, System.currentTimeMillis());
        return new Date(dateMillis);
    }

    @Nullable
    public static String getQuantity(@NonNull final Intent intent) {
        // Null when no quantity extra is present; addProduct always puts the key, but the value it
        // puts may itself be null.
        return intent.getStringExtra(RESULT_EXTRA_ADD_QUANTITY);
    }


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.activity_add_product);

        ButterKnife.bind(this);

        // The toolbar container and the toolbar both take the order key color from the start
        // intent, or the default color when the intent has none.
        findViewById(R.id.activity_add_product_toolbar_layout).setBackgroundColor(getOrderKeyColor());

        // Set up the search toolbar
        setupSearchToolbar(savedInstanceState);

        // Setup toolbar
        toolbar = (Toolbar) findViewById(R.id.activity_add_product_toolbar);
        toolbar.setBackgroundColor(getOrderKeyColor());
        // Must come before getSupportActionBar, which returns null until a bar has been set.
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        // Only types A and B set a title; any other type keeps the activity's default title.
        final ProductType productType = getProductType();
        if (ProductType.A == productType) {
            actionBar.setTitle(getString(R.string.add_product_activity_title_material));
        } else if (ProductType.B == productType) {
            actionBar.setTitle(getString(R.string.add_product_activity_title_service));
        }

        // Create fragment
        final AddProductFragment addProductFragment = createAddProductFragment();

        // Inject the presenter
        injectDependencies(addProductFragment);
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        // Visibility is the only search state saved; setupSearchToolbar reads it back before the
        // toolbar is shown.
        outState.putBoolean(STATE_SEARCH_TOOLBAR_VISIBLE, searchToolbar.getVisibility() == View.VISIBLE);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        final int id = item.getItemId();

        // Search action
        if (id == R.id.menu_fragment_add_product_search) {

            // Opening search reports the event, reveals the toolbar, expands the search item and
            // attaches the query listener, which closeSearchBar detaches again.
            eventReporter.reportOpenProductSearch();

            circleReveal(searchToolbar, true);
            searchMenuItem.expandActionView();

            // The listener is attached only while search is open, so query changes reach the
            // fragment only then.
            searchView.setOnQueryTextListener(onQueryTextListener);

            return true;
        }

        // Other ids, including those forwarded by the search toolbar's menu listener, get the
        // default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(@NonNull final Intent intent) {
        // Handle search
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // ACTION_SEARCH relies on the searchable info registered in setupSearchToolbar.
            // Submitting the query passes it to the query listener if one is attached.
            final String query = intent.getStringExtra(SearchManager.QUERY);

            // Set the search query and the suggestion selected
            searchView.setQuery(query, true);
        }

        super.onNewIntent(intent);
    }

    @Nullable
    @Override
    public String getSearchQuery() {
        // Null before the search view exists; otherwise the current text, which closeSearchBar
        // resets to empty.
        return searchView != null && searchView.getQuery() != null ? searchView.getQuery().toString() : null;
    }

    @NonNull
    @Override
    public ProductType getProductType() {
        // Read from the start intent on each call rather than cached.
        return (ProductType) getIntent().getSerializableExtra(EXTRA_PRODUCT_TYPE);
    }

    @Override
    @ColorInt
    public int getOrderKeyColor() {
        // Falls back to the default address color when the start intent carries no color.
        return getIntent().getIntExtra(EXTRA_ORDER_KEY_COLOR, ContextCompat.getColor(this, R.color.background_abacus_address_default));
    }

    @Override
    public void setListView() {
        changeListView(R.id.menu_activity_add_product_list_view);
        // Each of these setters updates the menu and then stores the ordinal, so later checks such
        // as onAddProductQuantity see the new view.
        preferenceManager.setProductListView(ProductListType.LIST.ordinal());
    }

    @Override
    public void setGridView() {
        changeListView(R.id.menu_activity_add_product_grid_view);
        preferenceManager.setProductListView(ProductListType.GRID.ordinal());
    }

    @Override
    public void setFullView() {
        changeListView(R.id.menu_activity_add_product_full_view);
        preferenceManager.setProductListView(ProductListType.FULL.ordinal());
    }


    /**
     * Goes by the stored preference, not by the menu. In FULL view the quantity goes back to the
     * fragment and the activity stays open. In list or grid view the product is returned to the
     * caller at once.
     */
    @Override
    public void onAddProductQuantity(@NonNull final Product product, @NonNull final String quantity) {
        // Add the product to the order
        if (preferenceManager.getProductListView() == ProductListType.FULL.ordinal()) {
            getAddProductFragment().setFullViewQuantity(quantity);
        } else {
            addProduct(product, quantity);
        }
    }

    /**
     * Up first pops a fragment from the back stack, and leaves the activity only when the back
     * stack is empty.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Get fragment manager
        final FragmentManager fragmentManager = this.getSupportFragmentManager();

        // Check if the back stack has entries
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Pop fragment
            fragmentManager.popBackStack();

            return true;

        } else if (super.onSupportNavigateUp()) {
            // Override the slide out animation
            overridePendingTransition(R.anim.slide_fragment_left_in, R.anim.slide_fragment_right_out);

            // The slide-out animation is applied only when the activity actually navigated up.
            return true;
        }

        // False when neither the back stack nor the parent handling took care of up.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search bar; only a further back press leaves the activity.
        if (isSearchBarOpen()) {
            closeSearchBar();
        } else {
            super.onBackPressed();

            // Override the slide out animation
            overridePendingTransition(R.anim.slide_fragment_left_in, R.anim.slide_fragment_right_out);
        }
    }


    @Override
    public boolean dispatchTouchEvent(@NonNull final MotionEvent event) {
        // A touch down outside the main toolbar while the search field has focus only drops focus
        // and hides the keyboard. The event is consumed, so the view under the touch never
        // receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final Rect viewRect = new Rect();
            toolbar.getGlobalVisibleRect(viewRect);
            if (searchView.hasFocus() && !viewRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                searchView.clearFocus();
                ViewUtils.hideSoftInput(this);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void addProduct(@NonNull final Product product, @Nullable final String quantity) {
        final Intent intent = new Intent();
        // The cast picks the Parcelable overload of putExtra, matching getParcelableExtra in
        // getProduct.
        intent.putExtra(RESULT_EXTRA_ADD_PRODUCT, (Parcelable) product);
        // This key equals EXTRA_DATE, so the date from makeIntent is copied; the current time is
        // used only when the start intent has none.
        intent.putExtra(RESULT_EXTRA_ADD_DATE, getIntent().getLongExtra(RESULT_EXTRA_ADD_DATE, System.currentTimeMillis()));
        intent.putExtra(RESULT_EXTRA_ADD_QUANTITY, quantity);
        // The result is set before finish so that it reaches the caller. The transition override
        // comes after finish to replace the default exit animation.
        setResult(RESULT_OK, intent);
        finish();

        // Override the slide out animation
        overridePendingTransition(R.anim.slide_fragment_left_in, R.anim.slide_fragment_right_out);
    }

    private boolean isSearchBarOpen() {
        // Below Lollipop a closed bar is GONE rather than INVISIBLE; this check treats both as
        // closed.
        return searchToolbar.getVisibility() == View.VISIBLE;
    }

    private void closeSearchBar() {
        circleReveal(searchToolbar, false);
        // The query is cleared while the listener is still attached, so the fragment gets the
        // empty text. Submit does nothing for an empty query. Detaching afterwards stops later
        // text changes from reaching the fragment.
        searchView.setQuery("", true);
        searchView.setOnQueryTextListener(null);
    }

    @NonNull
    private AddProductFragment createAddProductFragment() {
        // Find fragment
        AddProductFragment addProductFragment = getAddProductFragment();

        // Null on first launch. After recreation the fragment manager has already restored the
        // tagged fragment, so it is reused rather than added a second time.
        if (addProductFragment == null) {
            // Create new
            addProductFragment = new AddProductFragment();

            // Add fragment
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_add_product_container, addProductFragment, FRAGMENT_ADD_PRODUCT_TAG)
                    .commit();
        }

        return addProductFragment;
    }

    @NonNull
    private AddProductFragment getAddProductFragment() {
        // Null when no fragment with this tag is attached.
        return (AddProductFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_ADD_PRODUCT_TAG);
    }

    private void setupSearchToolbar(@Nullable final Bundle savedInstanceState) {
        searchToolbar = (Toolbar) findViewById(R.id.activity_add_product_search_toolbar);
        searchToolbar.inflateMenu(R.menu.fragment_add_product_search_menu);

        // Get action bar size
        final TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // The theme's actionBarSize in pixels, or 0 if the attribute is missing. recycle releases
        // the TypedArray for reuse.
        final int actionBarSize = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();

        // Example: an actionBarSize of 168 px and a margin of 12 px give a bar 144 px high,
        // centered vertically and inset 12 px on the left and right.
        final int margin = (int) getResources().getDimension(R.dimen.activity_search_toolbar_margin);

        // Fit the search toolbar inside the action bar height, minus the margins
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarSize - margin * 2, Gravity.CENTER);
        layoutParams.setMargins(margin, 0, margin, 0);
        searchToolbar.setLayoutParams(layoutParams);

        // Restores the saved visibility without animation. A fresh start uses INVISIBLE rather
        // than GONE, which keeps the toolbar measured so circleReveal has its width and height.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_SEARCH_TOOLBAR_VISIBLE)) {
            searchToolbar.setVisibility(View.VISIBLE);
        } else {
            searchToolbar.setVisibility(View.INVISIBLE);
        }

        final Menu menu = searchToolbar.getMenu();

        // Configure search view
        searchMenuItem = menu.findItem(R.id.menu_activity_add_product_search);

        // Collapsing the search item closes the whole bar and clears the query; expanding needs no
        // extra work.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(final MenuItem item) {
                // Nothing to do here
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(final MenuItem item) {
                // Close the search bar
                closeSearchBar();
                return true;
            }
        });

        // The navigation button hides the bar and detaches the listener but leaves the query text
        // in place.
        searchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Close search bar
                circleReveal(searchToolbar, false);
                searchView.setOnQueryTextListener(null);
            }
        });

        // The action view exists only after inflateMenu above.
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        searchView.setIconified(true);
        searchView.setIconifiedByDefault(false);
        // Lifts SearchView's default width limit so the field fills the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        if (ProductType.A == getProductType()) {
            searchView.setQueryHint(getString(R.string.add_product_activity_search_material));
        } else if (ProductType.B == getProductType()) {
            searchView.setQueryHint(getString(R.string.add_product_activity_search_service));
        }

        // Store searchable info
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Registers this activity's searchable configuration, whose ACTION_SEARCH intents
        // onNewIntent handles.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // One listener serves all three view items. It switches the fragment, updates the menu and
        // the preference, then reports the chosen view. Other ids fall back to
        // onOptionsItemSelected.
        final MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(@NonNull final MenuItem item) {
                final AddProductFragment addProductFragment = getAddProductFragment();
                switch (item.getItemId()) {
                    case R.id.menu_activity_add_product_list_view:
                        addProductFragment.setListView();
                        setListView();
                        eventReporter.reportProductList(ProductListType.LIST);
                        return true;

                    case R.id.menu_activity_add_product_grid_view:
                        addProductFragment.setGridView();
                        setGridView();
                        eventReporter.reportProductList(ProductListType.GRID);
                        return true;

                    case R.id.menu_activity_add_product_full_view:
                        addProductFragment.setFullView();
                        setFullView();
                        eventReporter.reportProductList(ProductListType.FULL);
                        return true;

                    default:
                        return onOptionsItemSelected(item);
                }
            }
        };

        // The active item only displays the current view and gets no click listener here.
        activeViewMenuItem = menu.findItem(R.id.menu_activity_add_product_active_view);

        listViewMenuItem = menu.findItem(R.id.menu_activity_add_product_list_view);
        listViewMenuItem.setOnMenuItemClickListener(menuItemClickListener);

        gridViewMenuItem = menu.findItem(R.id.menu_activity_add_product_grid_view);
        gridViewMenuItem.setOnMenuItemClickListener(menuItemClickListener);

        fullViewMenuItem = menu.findItem(R.id.menu_activity_add_product_full_view);
        fullViewMenuItem.setOnMenuItemClickListener(menuItemClickListener);
    }

    /**
     * Returning true from submit marks the query as handled, so SearchView does not launch its own
     * search intent. Each text change is passed to the fragment.
     */
    private final SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(final String query) {
            // Clear focus from the search field
            searchView.clearFocus();

            return true;
        }

        @Override
        public boolean onQueryTextChange(final String newText) {
            getAddProductFragment().onQueryTextChange(newText);

            return true;
        }
    };

    /**
     * Unknown ids throw UnsupportedOperationException. Example: for grid view, the active item
     * shows the grid title and icon, the grid item is hidden, and the list and full items are
     * shown.
     */
    private void changeListView(@IdRes final int menuItemId) {
        switch (menuItemId) {
            case R.id.menu_activity_add_product_list_view:
                activeViewMenuItem.setTitle(R.string.action_view_list);
                activeViewMenuItem.setIcon(R.drawable.ic_view_list_black_24dp);
                listViewMenuItem.setVisible(false);
                gridViewMenuItem.setVisible(true);
                fullViewMenuItem.setVisible(true);
                break;

            case R.id.menu_activity_add_product_grid_view:
                activeViewMenuItem.setTitle(R.string.action_view_grid);
                activeViewMenuItem.setIcon(R.drawable.ic_view_module_black_24dp);
                listViewMenuItem.setVisible(true);
                gridViewMenuItem.setVisible(false);
                fullViewMenuItem.setVisible(true);
                break;

            case R.id.menu_activity_add_product_full_view:
                activeViewMenuItem.setTitle(R.string.action_view_full);
                activeViewMenuItem.setIcon(R.drawable.ic_view_carousel_black_24dp);
                listViewMenuItem.setVisible(true);
                gridViewMenuItem.setVisible(true);
                fullViewMenuItem.setVisible(false);
                break;

            default:
                throw new UnsupportedOperationException("Product list view not supported.");
        }
    }

    /**
     * Injects all required dependencies
     *
     * @param addProductFragment fragment to inject
     */
    private void injectDependencies(@NonNull final AddProductFragment addProductFragment) {
        // The presenter module is built around the fragment, so the fragment must exist before
        // this runs. The component then fills this activity's @Inject fields.
        DaggerCatalogsComponent.builder()
                .applicationComponent(((AbaOrderApplication) getApplication()).getApplicationComponent())
                .catalogsPresenterModule(new CatalogsPresenterModule(addProductFragment))
                .build()
                .inject(this);
    }

    /**
     * The circle is centered horizontally at the view's right coordinate and vertically at its top
     * minus half its height. The radius runs between 0 and the larger of width and height, so a
     * 1080 by 144 view gives 1080.
     */
    @RequiresApi(api = LOLLIPOP)
    @SuppressLint("ObjectAnimatorBinding")
    private void circleReveal(@NonNull final View rootView, final boolean isVisible) {
        // The check matters because the annotation does not stop callers on older versions; those
        // get VISIBLE or GONE with no animation.
        if (Build.VERSION.SDK_INT >= LOLLIPOP) {
            final int cx = rootView.getRight();
            final int cy = rootView.getTop() - rootView.getHeight() / 2;

            // get the final radius for the clipping circle
            Animator anim;
            if (isVisible) {
                anim = ViewAnimationUtils.createCircularReveal(rootView, cx, cy, 0, (float) Math.max(rootView.getWidth(), rootView.getHeight()));
            } else {
                anim = ViewAnimationUtils.createCircularReveal(rootView, cx, cy, (float) Math.max(rootView.getWidth(), rootView.getHeight()), 0);
            }

            // Visibility changes at the ends of the animation. A reveal shows the view at start,
            // and a hide sets INVISIBLE only after the shrinking circle has played.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    if (isVisible) {
                        rootView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    if (!isVisible) {
                        rootView.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // make the view visible and start the animation
            if (isVisible) {
                rootView.setVisibility(View.VISIBLE);
            }

            anim.start();

        } else {
            // show or hide the view without a circular reveal animation below Lollipop
            rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
