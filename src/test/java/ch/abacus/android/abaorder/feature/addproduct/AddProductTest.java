/*
 * Tests adding products from the active catalog to an order through OrderActivity and
 * AddProductActivity under Robolectric. setUp installs a catalog with two products of type A and
 * one of type B, and stores a service order accepted by the connected user. Some tests start at
 * the order, build the activity it started from the captured intent, and hand the result back by
 * hand. Others open the type A product list directly with the catalog made active. Quantities are
 * entered through the number keys of the quantity dialog, and every wait on screen or store
 * contents goes through await, because queries answer from other threads.
 */
package ch.abacus.android.abaorder.feature.addproduct;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.factory.ServiceOrderFactory;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.config.PositionConfig;
import ch.abacus.android.abaorder.data.product.ProductType;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.feature.barcode.BarcodeOverlayFragment;
import ch.abacus.android.abaorder.feature.barcode.EditQuantityDialog;
import ch.abacus.android.abaorder.feature.order.OrderActivity;
import ch.abacus.android.abaorder.feature.orders.OrdersFixture;
import ch.abacus.android.abaorder.util.uuid.UuidGeneratorImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.catalog;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.graph;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.install;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.organization;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a material or a service of the active catalog to an order: from the product list and
 * from a scanned barcode; the search and the quantity.
 */
@RunWith(RobolectricTestRunner.class)
public class AddProductTest {

    /**
     * Set in setUp before every test; openAddProduct and the scan test make it the active catalog.
     */
    private Catalog catalog;

    /**
     * The stored order that openOrder edits and that materials reads back from the repository.
     */
    private Order order;

    @Before
    public void setUp() throws Exception {
        OrdersFixture.resetLibraryStatics();
        final Organization organization = organization();
        catalog = catalog(organization, "shop1", "Heizung");
        // Each row holds type, article number, barcode, label and unit, as the tests read them
        // back: the two A rows have barcodes, and the single B row has an empty barcode, so the
        // type A list shows two products and finds nothing for the B row's label.
        install(catalog, new String[]{"A", "M-100", "7610000000017", "Brenner Düse", "Stk"},
                new String[]{"A", "M-200", "7610000000024", "Ölfilter", "Stk"},
                new String[]{"B", "S-1", "", "Wartung", "h"});

        order = new ServiceOrderFactory(new UuidGeneratorImpl()).makeOrder(organization, 2);
        order.setLabel("Heizung warten");
        order.setDeliverAt(new Date());
        order.getAbacusConfig().setMaterial(new PositionConfig());
        order.getAbacusConfig().setServices(new PositionConfig());
        order.getRecipients().add(organization.getAbacusInfo().getConnectedAs());
        // Acceptance by the connected user, who is also the current user, is what makes an order
        // editable under the status rules tested for OrderManager.
        order.getAcceptedBy().add(new ApproverBuilder().setUser(organization.getAbacusInfo().getConnectedAs()).setAt(new Date()).build());
        graph().getOrderRepository().createDocument(order);
    }

    @Test
    public void addsAMaterialOfTheCatalogWithItsQuantityToTheOrder() throws Exception {
        final OrderActivity orderActivity = openOrder();
        orderActivity.onAddMaterial();
        // onAddMaterial starts AddProductActivity for a result; Robolectric does not launch
        // started activities, so the test builds the activity from the captured intent.
        final ShadowActivity.IntentForResult started = shadowOf(orderActivity).getNextStartedActivityForResult();
        final AddProductActivity activity = Robolectric.buildActivity(AddProductActivity.class, started.intent).setup().get();
        final RecyclerView catalogs = activity.findViewById(R.id.catalog_list);
        // The catalog list shows the single installed catalog, and clicking it opens that
        // catalog's type A products.
        await(() -> catalogs.getChildCount() == 1);
        catalogs.getChildAt(0).performClick();
        final RecyclerView products = activity.findViewById(R.id.fragment_add_product_list);
        await(() -> products.getChildCount() == 2);
        assertEquals("Heizung", ((TextView) activity.findViewById(R.id.fragment_add_product_catalog_spinner_text)).getText().toString());

        // Row 1 is the second product in list order; the assertion on the stored material confirms
        // that it is M-200.
        products.getChildAt(1).performClick();
        // The keys 2, point, 5, 0 enter "2.50", yet the order later holds "2.5", so the quantity
        // is stored without its trailing zero.
        type(activity, R.id.number_block_2, R.id.number_block_point, R.id.number_block_5, R.id.number_block_0, R.id.number_block_done);

        assertTrue(activity.isFinishing());
        // The result code and intent are passed back to the order activity by hand, and the
        // activity then writes the material into the stored order.
        shadowOf(orderActivity).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        await(() -> materials().size() == 1);
        assertEquals("M-200", materials().get(0).getProduct().getAbacusId().getNumber());
        assertEquals("2.5", materials().get(0).getQuantity());
    }

    @Test
    public void addsAScannedProductAndTellsOfAnUnknownCode() throws Exception {
        // The camera permission is granted on the shadow application so the scan overlay can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        graph().getSharedPreferenceManager().setActiveCatalog(catalog);
        final OrderActivity orderActivity = openOrder();
        orderActivity.onScan();
        idle();
        // Looked up by tag only after idle has run the fragment transaction that onScan started.
        final BarcodeOverlayFragment scanner = (BarcodeOverlayFragment) orderActivity.getSupportFragmentManager().findFragmentByTag(OrderActivity.FRAGMENT_SCAN_TAG);

        // onBarcodeScanned is called directly with a code that matches no installed product, so
        // only a toast with the code follows.
        scanner.onBarcodeScanned("0000000000000");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No product found for 0000000000000.", ShadowToast.getTextOfLatestToast());

        // M-100's barcode brings that product into the order screen's row; the quantity is then
        // set to 3 through the dialog and added.
        scanner.onBarcodeScanned("7610000000017");
        final TextView label = orderActivity.findViewById(R.id.full_row_product_label);
        await(() -> "Brenner Düse".equals(label.getText().toString()));
        orderActivity.findViewById(R.id.product_quantity_edit_view_layout).performClick();
        type(orderActivity, R.id.number_block_3, R.id.number_block_done);
        orderActivity.findViewById(R.id.product_quantity_layout_add).performClick();

        await(() -> materials().size() == 1);
        assertEquals("M-100", materials().get(0).getProduct().getAbacusId().getNumber());
        assertEquals("3", materials().get(0).getQuantity());
    }

    @Test
    public void searchesTheProductsOfTheType() throws Exception {
        final AddProductActivity activity = openAddProduct();
        final RecyclerView products = activity.findViewById(R.id.fragment_add_product_list);
        await(() -> products.getChildCount() == 2);

        shadowOf(activity).clickMenuItem(R.id.menu_fragment_add_product_search);
        final Toolbar searchToolbar = activity.findViewById(R.id.activity_add_product_search_toolbar);
        final SearchView searchView = (SearchView) searchToolbar.getMenu().findItem(R.id.menu_activity_add_product_search).getActionView();

        // The search ignores case and matches part of the label: "ölfil" finds only the Ölfilter
        // product, M-200.
        searchView.setQuery("ölfil", false);
        await(() -> products.getChildCount() == 1);
        assertEquals("M-200", ((TextView) products.getChildAt(0).findViewById(R.id.grid_row_product_abacus_id)).getText().toString());

        // "wartung" matches only the B row's label, and the list shows type A only, so it finds
        // nothing and the empty-search view appears.
        searchView.setQuery("wartung", false);
        await(() -> activity.findViewById(R.id.fragment_add_product_no_search_items).isShown());
        assertEquals(0, products.getChildCount());
    }

    @Test
    public void theFullViewAddsTheShownProductWithItsQuantity() throws Exception {
        final AddProductActivity activity = openAddProduct();
        final Toolbar searchToolbar = activity.findViewById(R.id.activity_add_product_search_toolbar);
        // Switches to the full view, which is stored in shared preferences as the FULL ordinal;
        // its rows carry their own quantity controls, and the await waits for those controls.
        searchToolbar.getMenu().performIdentifierAction(R.id.menu_activity_add_product_full_view, 0);
        assertEquals(AddProductActivity.ProductListType.FULL.ordinal(), graph().getSharedPreferenceManager().getProductListView());
        final RecyclerView products = activity.findViewById(R.id.fragment_add_product_list);
        await(() -> products.getChildCount() > 0 && products.getChildAt(0).findViewById(R.id.product_quantity_layout_add) != null);

        // One increment gives "2", so a row's quantity starts at 1, matching the "1" in the next
        // test where no increment is pressed.
        products.getChildAt(0).findViewById(R.id.product_quantity_increment).performClick();
        products.getChildAt(0).findViewById(R.id.product_quantity_layout_add).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("M-100", AddProductActivity.getProduct(shadowOf(activity).getResultIntent()).getArticleNumber());
        assertEquals("2", AddProductActivity.getQuantity(shadowOf(activity).getResultIntent()));
    }

    @Test
    public void aSearchLeavesNoTypedQuantityOnAnotherProduct() throws Exception {
        final AddProductActivity activity = openAddProduct();
        final Toolbar searchToolbar = activity.findViewById(R.id.activity_add_product_search_toolbar);
        searchToolbar.getMenu().performIdentifierAction(R.id.menu_activity_add_product_full_view, 0);
        final RecyclerView products = activity.findViewById(R.id.fragment_add_product_list);
        await(() -> products.getChildCount() > 0 && products.getChildAt(0).findViewById(R.id.product_quantity_layout_add) != null);
        // M-100, the first row, is raised to 2; after the search the first row is M-200, and its
        // add must still send 1, so the typed quantity does not follow the reused list row onto
        // another product.
        products.getChildAt(0).findViewById(R.id.product_quantity_increment).performClick();

        shadowOf(activity).clickMenuItem(R.id.menu_fragment_add_product_search);
        ((SearchView) searchToolbar.getMenu().findItem(R.id.menu_activity_add_product_search).getActionView()).setQuery("ölfil", false);
        await(() -> "M-200".equals(((TextView) products.getChildAt(0).findViewById(R.id.full_row_product_abacus_id)).getText().toString()));
        products.getChildAt(0).findViewById(R.id.product_quantity_layout_add).performClick();

        assertEquals("M-200", AddProductActivity.getProduct(shadowOf(activity).getResultIntent()).getArticleNumber());
        assertEquals("1", AddProductActivity.getQuantity(shadowOf(activity).getResultIntent()));
    }

    @Test
    public void aQuantityThatIsNoNumberKeepsTheDialogOpen() throws Exception {
        final AddProductActivity activity = openAddProduct();
        final RecyclerView products = activity.findViewById(R.id.fragment_add_product_list);
        await(() -> products.getChildCount() == 2);

        products.getChildAt(0).performClick();
        // A lone point is not a number: the field shows an error, and the activity stays open.
        type(activity, R.id.number_block_point, R.id.number_block_done);

        final EditText quantity = dialog(activity).getView().findViewById(R.id.dialog_edit_quantity_quantity);
        assertEquals("Enter a number.", quantity.getError().toString());
        assertFalse(activity.isFinishing());
    }

    private OrderActivity openOrder() {
        // The edit intent is made from the order stored in setUp together with the graph's order
        // manager.
        return Robolectric.buildActivity(OrderActivity.class,
                OrderActivity.makeEditIntent(RuntimeEnvironment.getApplication(), graph().getOrderManager(), order)).setup().get();
    }

    private AddProductActivity openAddProduct() {
        // The catalog is made active first, so the list opened below has products to show.
        graph().getSharedPreferenceManager().setActiveCatalog(catalog);
        return Robolectric.buildActivity(AddProductActivity.class,
                AddProductActivity.makeIntent(RuntimeEnvironment.getApplication(), ProductType.A, 0xFF1565C0)).setup().get();
    }

    private List<Material> materials() {
        // The order is read from the repository again on each call, so awaits see materials that
        // the activity has written.
        return graph().getOrderRepository().get(order.getId()).getMaterial();
    }

    /**
     * Gives the first EditQuantityDialog among the activity's fragments, or null if none is open.
     */
    private static EditQuantityDialog dialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EditQuantityDialog) {
                return (EditQuantityDialog) fragment;
            }
        }
        return null;
    }

    /** Presses the keys of the open quantity dialog. */
    private static void type(FragmentActivity activity, int... keys) {
        // Idling first attaches a dialog opened by the previous click so its view exists; idling
        // at the end runs what the done key posted.
        idle();
        final View keyboard = dialog(activity).getView();
        assertNotNull(keyboard);
        for (int key : keys) {
            keyboard.findViewById(key).performClick();
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
