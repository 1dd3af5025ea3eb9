/*
 * Connects the overlay's views and clicks to BarcodeOverlayFragment. It is built through
 * ButterKnife.bind in onCreateView and cleared through unbind in onDestroyView. The constructor
 * looks up each required view by id, casts it where a typed field needs that, and installs click
 * listeners that call the fragment's @OnClick methods. The view2131296457, view2131296456,
 * view2131296742 and view2131296739 fields keep the clickable views so unbind can detach their
 * listeners.
 */
package ch.abacus.android.abaorder.feature.barcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class BarcodeOverlayFragment_ViewBinding implements Unbinder {

    private BarcodeOverlayFragment target;

    @UiThread
    public BarcodeOverlayFragment_ViewBinding(BarcodeOverlayFragment target, View source) {
        this.target = target;

        View view;
        // This view backs both a field and a click method, so the description used if the id is
        // missing names both.
        view = Utils.findRequiredView(source, R.id.fragment_barcode_overlay_scan,
                "field 'barcodeScan' and method 'onScanClick'");
        target.barcodeScan = Utils.castView(view, R.id.fragment_barcode_overlay_scan, "field 'barcodeScan'", TextView.class);
        view2131296457 = view;
        // DebouncingOnClickListener collapses rapid repeated clicks into a single call to
        // onScanClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScanClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_barcode_overlay_bottom_sheet_background,
                "field 'bottomSheetBehaviourBackground' and method 'onBottomSheetBackgroundClick'");
        // Stored as a plain View, because the field's type needs no cast.
        target.bottomSheetBehaviourBackground = view;
        view2131296456 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBottomSheetBackgroundClick();
            }
        });
        target.bottomSheetBehaviourNavigation = Utils.findRequiredView(source, R.id.product_quantity_layout,
                "field 'bottomSheetBehaviourNavigation'");
        target.productThumbnail = Utils.findRequiredViewAsType(source, R.id.full_row_product_thumbnail, "field 'productThumbnail'",
                ImageView.class);
        target.productLabel = Utils.findRequiredViewAsType(source, R.id.full_row_product_label, "field 'productLabel'", TextView.class);
        target.productAbacusId = Utils.findRequiredViewAsType(source, R.id.full_row_product_abacus_id, "field 'productAbacusId'", TextView.class);
        target.productDescription1 = Utils.findRequiredViewAsType(source, R.id.full_row_product_description_1, "field 'productDescription1'",
                TextView.class);
        target.productDescription2 = Utils.findRequiredViewAsType(source, R.id.full_row_product_description_2, "field 'productDescription2'",
                TextView.class);
        target.productTechnicalName = Utils.findRequiredViewAsType(source, R.id.full_row_product_technical_name, "field " +
                "'productTechnicalName'", TextView.class);
        target.productQuantity = Utils.findRequiredViewAsType(source, R.id.product_quantity_layout_quantity, "field 'productQuantity'",
                TextView.class);
        target.productQuantityType = Utils.findRequiredViewAsType(source, R.id.product_quantity_layout_type, "field 'productQuantityType'",
                TextView.class);
        // The add button and the quantity edit layout only get click handlers; no field holds
        // them.
        view = Utils.findRequiredView(source, R.id.product_quantity_layout_add, "method 'onAddProductClick'");
        view2131296742 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddProductClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.product_quantity_edit_view_layout, "method 'onQuantityEditLayoutClick'");
        view2131296739 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuantityEditLayoutClick();
            }
        });
    }

    /**
     * These hold the views that received click listeners, so unbind can remove those listeners
     * later.
     */
    private View view2131296457;

    private View view2131296456;

    private View view2131296742;

    private View view2131296739;

    @Override
    @CallSuper
    public void unbind() {
        BarcodeOverlayFragment target = this.target;
        // unbind works only once; a second call throws. target is cleared before the fields so
        // that the state is already marked as unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding views after its view is destroyed.
        target.barcodeScan = null;
        target.bottomSheetBehaviourBackground = null;
        target.bottomSheetBehaviourNavigation = null;
        target.productThumbnail = null;
        target.productLabel = null;
        target.productAbacusId = null;
        target.productDescription1 = null;
        target.productDescription2 = null;
        target.productTechnicalName = null;
        target.productQuantity = null;
        target.productQuantityType = null;

        // Removing the listeners stops the views from keeping a reference back to the fragment.
        view2131296457.setOnClickListener(null);
        view2131296457 = null;
        view2131296456.setOnClickListener(null);
        view2131296456 = null;
        view2131296742.setOnClickListener(null);
        view2131296742 = null;
        view2131296739.setOnClickListener(null);
        view2131296739 = null;
    }
}
