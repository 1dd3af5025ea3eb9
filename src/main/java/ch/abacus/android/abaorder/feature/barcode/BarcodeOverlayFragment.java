/*
 * Shows a barcode camera view with an overlay on top. Tapping the scan label starts a scan, each
 * scanned barcode goes to the presenter, and the presenter answers through the
 * BarcodeScanContract.View methods implemented here. A found product fills a bottom sheet with its
 * details and a quantity that starts at 1. The quantity can be stepped by repeatable long-click
 * buttons or edited in a dialog, and the add button hands the product and quantity text to the
 * presenter. setPresenter must be called before any scan or add click, because
 * barcodeScanPresenter is used without a null check.
 */
package ch.abacus.android.abaorder.feature.barcode;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.ProductSearchResult;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.util.abacus.ServerFormat;
import ch.abacus.android.abaorder.util.android.button.RepeatableLongClick;
import ch.abacus.android.abaorder.util.android.window.StatusBarUtils;
import ch.abacus.android.lib.barcode.fragment.BarcodeFragment;

public class BarcodeOverlayFragment extends BarcodeFragment
        implements BarcodeFragment.OnBarcodeListener, BarcodeScanContract.View {

    /**
     * The full class name serves as the log tag and as a prefix for the dialog tag and saved-state
     * key, which keeps those keys unique to this class.
     */
    private static final String TAG_BARCODE_OVERLAY = BarcodeOverlayFragment.class.getName();

    private static final String EDIT_QUANTITY_DIALOG_TAG = TAG_BARCODE_OVERLAY + ":editQuantityDialogTag";
    /**
     * Every new scan and every newly shown product resets the quantity to this value. It must
     * parse as a double, because decrementQuantity and incrementQuantity parse the displayed text.
     */
    private static final String DEFAULT_PRODUCT_QUANTITY = "1";
    private static final String SAVE_TOOLBAR_COLOR_KEY = TAG_BARCODE_OVERLAY + ":toolbarColorKey";

    private Unbinder unbinder;

    /**
     * Assigned in setupBottomSheet during onCreateView, so it may only be used once onCreateView
     * has run.
     */
    private BottomSheetBehavior bottomSheetBehaviour;
    @BindView(R.id.fragment_barcode_overlay_scan)
    TextView barcodeScan;
    @BindView(R.id.fragment_barcode_overlay_bottom_sheet_background)
    View bottomSheetBehaviourBackground;
    @BindView(R.id.product_quantity_layout)
    View bottomSheetBehaviourNavigation;
    @BindView(R.id.full_row_product_thumbnail)
    ImageView productThumbnail;
    @BindView(R.id.full_row_product_label)
    TextView productLabel;
    @BindView(R.id.full_row_product_abacus_id)
    TextView productAbacusId;
    @BindView(R.id.full_row_product_description_1)
    TextView productDescription1;
    @BindView(R.id.full_row_product_description_2)
    TextView productDescription2;
    @BindView(R.id.full_row_product_technical_name)
    TextView productTechnicalName;
    @BindView(R.id.product_quantity_layout_quantity)
    TextView productQuantity;
    @BindView(R.id.product_quantity_layout_type)
    TextView productQuantityType;

    /**
     * Created in onCreate, attached to their buttons in onCreateView and given listeners in
     * onViewCreated. onCreateView already calls into them, so they must exist before it runs.
     */
    private RepeatableLongClick repeatDecrementAction;
    private RepeatableLongClick repeatIncrementAction;

    /**
     * current product that has been scanned
     */
    private Product scannedProduct;

    /**
     * Assigned through setPresenter when the presenter's attach runs, and set back to null by its
     * detach.
     */
    private BarcodeScanContract.Presenter barcodeScanPresenter;

    /**
     * Toolbar background color, captured on first creation and written to saved state so it can be
     * reapplied, together with the status bar color, after recreation.
     */
    @ColorInt
    private int toolbarColor;

    @NonNull
    public static BarcodeOverlayFragment newInstance() {
        // The two scan mode flags are OR-ed together so both modes apply at once.
        Bundle argumentBundle = getArgumentBundle(SCAN_MODE_MULTIPLE | SCAN_MODE_CLICK_FOR_SCAN, 0);

        BarcodeOverlayFragment fragment = new BarcodeOverlayFragment();
        fragment.setArguments(argumentBundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment with BarcodeFragment, so scan results arrive in onBarcodeScanned
        // and cancellations in onBarcodeScanCanceled.
        setOnBarcodeListener(this);

        this.repeatDecrementAction = new RepeatableLongClick();
        this.repeatIncrementAction = new RepeatableLongClick();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(SAVE_TOOLBAR_COLOR_KEY, toolbarColor);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass builds the camera view, and that view is what gets returned. The overlay
        // is inflated without a parent and passed to setOverlay.
        View superView = super.onCreateView(inflater, container, savedInstanceState);

        // inflate the overlay view and add it to the surface layout
        View view = inflater.inflate(R.layout.fragment_barcode_overlay, null);
        // Binding runs against the overlay view, so every @BindView field points into the overlay.
        // The unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        setOverlay(view);

        // Leaves the sheet hidden until a product is found.
        setupBottomSheet(view);

        // prepare repeatable buttons
        this.repeatDecrementAction.onCreateView(R.id.product_quantity_decrement, view);
        this.repeatIncrementAction.onCreateView(R.id.product_quantity_increment, view);

        return superView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar belongs to the host activity, not to this fragment. On a fresh start the
        // color is read from the toolbar itself, which requires its background to be a
        // ColorDrawable for the cast to succeed.
        Activity activity = requireActivity();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (savedInstanceState != null) {
            toolbarColor = savedInstanceState.getInt(SAVE_TOOLBAR_COLOR_KEY);

            toolbar.setBackgroundColor(toolbarColor);
            StatusBarUtils.setDarkStatusBarColor(activity, toolbarColor);
        } else {
            toolbarColor = ((ColorDrawable) toolbar.getBackground()).getColor();
        }

        // ensure correct height of bottom sheet after activity is shown
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height can still be 0 before the first layout. The listener stays registered
                // until it sees a nonzero height, then removes itself so the peek height is set
                // only once. For example, a 1200 px view gives a peek height of 2 * 1200 / 3 = 800
                // px.
                int viewHeight = view.getHeight();
                if (viewHeight > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // set height to two thirds of view height
                    bottomSheetBehaviour.setPeekHeight(2 * viewHeight / 3);
                }
            }
        });

        // Each repeat tick of a held button calls decrementQuantity or incrementQuantity once.
        repeatDecrementAction.setOnActionListener(new RepeatableLongClick.OnActionListener() {
            @Override
            public void onAction() {
                decrementQuantity();
            }
        });

        repeatIncrementAction.setOnActionListener(new RepeatableLongClick.OnActionListener() {
            @Override
            public void onAction() {
                incrementQuantity();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound view fields and their click listeners. They must not be touched again
        // until the next onCreateView binds them.
        unbinder.unbind();
    }

    /**
     * The scan label stays invisible while scanning and becomes visible again in onBarcodeScanned
     * or onBarcodeScanCanceled.
     */
    @OnClick(R.id.fragment_barcode_overlay_scan)
    public void onScanClick() {
        Log.d(TAG_BARCODE_OVERLAY, "Start scanning");

        // reset
        productQuantity.setText(DEFAULT_PRODUCT_QUANTITY);
        barcodeScan.setVisibility(View.INVISIBLE);

        startScanning();
    }

    /**
     * Passes the quantity as displayed text, not as a parsed number. scannedProduct is set by
     * showProductFeedback, and the add button sits in the quantity bar, which is only visible
     * while that feedback is shown.
     */
    @OnClick(R.id.product_quantity_layout_add)
    public void onAddProductClick() {
        // add product to order
        barcodeScanPresenter.addPositionByProduct(scannedProduct, productQuantity.getText().toString());
    }

    /**
     * Opens the quantity dialog with the current text and product, tagged with
     * EDIT_QUANTITY_DIALOG_TAG.
     */
    @OnClick(R.id.product_quantity_edit_view_layout)
    public void onQuantityEditLayoutClick() {
        EditQuantityDialog.newInstance(getQuantityAsString(), scannedProduct).show(requireFragmentManager(),
                EDIT_QUANTITY_DIALOG_TAG);
    }

    @OnClick(R.id.fragment_barcode_overlay_bottom_sheet_background)
    public void onBottomSheetBackgroundClick() {
        dismissProductFeedback();
    }

    /**
     * Writes the text as given, without checking it. A non-numeric value would make the next
     * Double.parseDouble in getQuantity throw.
     */
    public void setQuantity(@NonNull String quantityAsString) {
        productQuantity.setText(quantityAsString);
    }

    @Override
    public void onBarcodeScanned(String barcode) {
        // Scan results that arrive after the fragment has left its activity are ignored.
        if (getActivity() != null) {
            barcodeScan.setVisibility(View.VISIBLE);

            barcodeScanPresenter.findProductByBarcode(barcode);
        }
    }

    @Override
    public void onBarcodeScanCanceled() {
        // As in onBarcodeScanned, a cancellation that arrives after detachment is ignored.
        if (getActivity() != null) {
            barcodeScan.setVisibility(View.VISIBLE);

            Toast.makeText(getActivity(), R.string.toast_barcode_scan_canceled, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setPresenter(BarcodeScanContract.Presenter barcodeScanUserAction) {
        this.barcodeScanPresenter = barcodeScanUserAction;
    }

    /**
     * Fills the sheet, then shows the background and quantity bar and collapses the sheet to the
     * peek height set in onViewCreated.
     */
    @Override
    public void showProductFeedback(@NonNull ProductSearchResult productSearchResult) {
        setScannedProduct(productSearchResult);

        bottomSheetBehaviourBackground.setVisibility(View.VISIBLE);
        bottomSheetBehaviourNavigation.setVisibility(View.VISIBLE);
        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void showOrderSuccessfullyEdited() {
        // After an order edit succeeds, the top back-stack entry is popped.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void showOrderMissing() {
        // Shows the error, then both pops the back stack and finishes the activity, so the user
        // returns to whatever started the activity.
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.error_message_order_is_missing, Toast.LENGTH_LONG).show();

            // jump back to calling activity
            requireFragmentManager().popBackStack();
            activity.finish();
        }
    }

    @Override
    public void showOrderReadonly() {
        // Same exit path as showOrderMissing, but with the read-only message.
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.error_message_order_is_readonly, Toast.LENGTH_LONG).show();

            // jump back to calling activity
            requireFragmentManager().popBackStack();
            activity.finish();
        }
    }

    /**
     * Not an override, so the host must call it. It returns true after hiding a collapsed or
     * expanded sheet, which means the back press was consumed. Otherwise it returns false so the
     * caller can handle back itself, and dragging or settling states also count as not shown.
     */
    public boolean onBackPressed() {
        int bottomSheetState = bottomSheetBehaviour.getState();
        boolean isProductFeedbackShown = bottomSheetState == BottomSheetBehavior.STATE_EXPANDED || bottomSheetState == BottomSheetBehavior
                .STATE_COLLAPSED;
        if (isProductFeedbackShown) {
            dismissProductFeedback();
        }

        return isProductFeedbackShown;
    }

    /**
     * Set scanned product to feedback UI.
     *
     * @param productSearchResult scanned product
     */
    private void setScannedProduct(@NonNull ProductSearchResult productSearchResult) {
        // Resets the quantity to 1 for each newly shown product.
        this.scannedProduct = productSearchResult.getFoundProduct();

        this.productQuantity.setText(DEFAULT_PRODUCT_QUANTITY);
        this.productQuantityType.setText(scannedProduct.getQuantityType());

        this.productThumbnail.setImageBitmap(scannedProduct.getThumbnail());
        // The thumbnail is shown at once. A full image download into the same ImageView is
        // attempted only when the search result carries a catalog.
        Catalog foundProductCatalog = productSearchResult.getCatalog();
        if (foundProductCatalog != null) {
            this.barcodeScanPresenter.tryDownloadProductFullImage(foundProductCatalog,
                    scannedProduct,
                    productThumbnail);
        }

        this.productLabel.setText(scannedProduct.getSearchName());
        this.productAbacusId.setText(scannedProduct.getArticleNumber());
        this.productDescription1.setText(scannedProduct.getDescription1());
        this.productDescription2.setText(scannedProduct.getDescription2());
        this.productTechnicalName.setText(scannedProduct.getTechnicalName());
    }

    @Override
    public void showProductNotFound(String scannedBarcode) {
        // The scanned barcode is substituted into the localized message with String.format.
        Toast.makeText(getActivity(), String.format(getString(R.string.add_product_toast_no_product_found), scannedBarcode), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * An empty barcode gives no feedback on screen.
     */
    @Override
    public void showEmptyBarcode() {
    }

    /**
     * The text is parsed as a double and the cast truncates toward zero before 1 is subtracted,
     * for example "2.5" → 2 → 1. There is no lower bound, so "0" becomes -1.
     */
    private void decrementQuantity() {
        int quantity = (int) getQuantity() - 1;

        productQuantity.setText(formateQuantityAsString(quantity));
    }

    private void incrementQuantity() {
        // Same truncation as decrementQuantity, so "2.5" → 2 → 3.
        int quantity = (int) getQuantity() + 1;

        productQuantity.setText(formateQuantityAsString(quantity));
    }

    private double getQuantity() {
        return Double.parseDouble(getQuantityAsString());
    }

    private String getQuantityAsString() {
        return productQuantity.getText().toString();
    }

    /**
     * Uses the server quantity format, so the displayed text matches the form that
     * addPositionByProduct sends on.
     */
    private String formateQuantityAsString(double quantity) {
        return ServerFormat.getQuantityServerNumberFormat().format(quantity);
    }

    private void dismissProductFeedback() {
        // Sets the views to GONE directly as well as hiding the sheet, matching what the sheet
        // callback does for STATE_HIDDEN.
        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehaviourBackground.setVisibility(View.GONE);
        bottomSheetBehaviourNavigation.setVisibility(View.GONE);
    }

    /**
     * Setup bottom sheet feedback.
     *
     * @param view fragment view
     */
    private void setupBottomSheet(@NonNull View view) {
        // The sheet view is looked up in the overlay. BottomSheetBehavior.from needs that view's
        // layout params to carry a BottomSheetBehavior.
        bottomSheetBehaviour = BottomSheetBehavior.from(view.findViewById(R.id.fragment_barcode_scan_product_feedback_bottom_sheet));
        // The state is set to hidden before the callback is registered, so the initial change does
        // not pass through the callback.
        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehaviour.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Keeps the background and quantity bar in step with the sheet. Hidden sets them
                // to GONE and collapsed or expanded sets them to VISIBLE, while dragging and
                // settling leave them as they are.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehaviourBackground.setVisibility(View.GONE);
                    bottomSheetBehaviourNavigation.setVisibility(View.GONE);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehaviourBackground.setVisibility(View.VISIBLE);
                    bottomSheetBehaviourNavigation.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
            }
        });
    }
}
