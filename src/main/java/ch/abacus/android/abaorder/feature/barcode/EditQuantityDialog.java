/*
 * Lets the user type a product's quantity on the dialog's own number keys instead of the soft
 * keyboard. newInstance stores the starting quantity and the product in the fragment arguments, so
 * both survive recreation. onCreateView shows the product and wires the keyboard, dispatchKeyEvent
 * forwards each key to the text field, and onDoneClicked parses and formats the text. The
 * formatted quantity is then passed to the host activity.
 */
package ch.abacus.android.abaorder.feature.barcode;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.util.abacus.ServerFormat;
import ch.abacus.android.abaorder.util.android.widget.keyboard.NumberKeyboard;

/**
 * Dialog to type the quantity of a product on the number keys. OK hands the quantity, in server
 * number format, to the host activity, which must implement OnEditQuantityListener; a text that is
 * no number keeps the dialog open.
 */
public class EditQuantityDialog extends DialogFragment implements NumberKeyboard.OnNumberKeyboardListener {

    private static final String TAG = EditQuantityDialog.class.getName();
    private static final String ARGUMENT_QUANTITY = TAG + ":quantity";
    /**
     * The product is stored as a Parcelable argument and read back on each getProduct call instead
     * of being kept in a field.
     */
    private static final String ARGUMENT_PRODUCT = TAG + ":product";

    public interface OnEditQuantityListener {
        /**
         * The quantity arrives already formatted with the server quantity number format, not as
         * the raw typed text.
         */
        void onAddProductQuantity(@NonNull Product product, @NonNull String quantity);
    }

    /**
     * This is set in onCreateView, so dispatchKeyEvent and onDoneClicked only work once the view
     * exists.
     */
    private EditText quantityEditText;

    /**
     * The product must be Parcelable (catalog products are).
     */
    @NonNull
    public static EditQuantityDialog newInstance(@Nullable String quantity, @NonNull Product product) {
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_QUANTITY, quantity);
        // The cast throws ClassCastException at creation time for a product that does not
        // implement Parcelable.
        arguments.putParcelable(ARGUMENT_PRODUCT, (Parcelable) product);

        EditQuantityDialog dialog = new EditQuantityDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_quantity, container, false);

        Product product = getProduct();
        ((TextView) view.findViewById(R.id.dialog_edit_quantity_label)).setText(product.getSearchName());
        ((TextView) view.findViewById(R.id.dialog_edit_quantity_type)).setText(product.getQuantityType());

        quantityEditText = view.findViewById(R.id.dialog_edit_quantity_quantity);
        // The number keys stand in for the soft keyboard, and '.' is the separator whatever the locale.
        quantityEditText.setShowSoftInputOnFocus(false);
        // The listener admits several dots, so "1.2.3" can be typed. parseDouble rejects it in
        // onDoneClicked, and the error is shown there.
        quantityEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        // After recreation the EditText restores its own text, so the argument is written only on
        // the first creation to avoid overwriting what was typed.
        if (savedInstanceState == null) {
            quantityEditText.setText(getArguments().getString(ARGUMENT_QUANTITY));
        }
        // The first key typed replaces the given quantity.
        quantityEditText.selectAll();

        ((NumberKeyboard) view.findViewById(R.id.dialog_edit_quantity_keyboard)).setOnKeyListener(this);
        return view;
    }

    @Override
    public void dispatchKeyEvent(@NonNull KeyEvent event) {
        // Keys from NumberKeyboard go straight into the text field, which applies the digit filter
        // and the selection replacement as for hardware keys.
        quantityEditText.dispatchKeyEvent(event);
    }

    @Override
    public void onDoneClicked() {
        String quantity;
        try {
            // Typing "2.5" parses to 2.5, which is then formatted for the server. An empty field
            // makes parseDouble throw NumberFormatException, so the error is shown and the dialog
            // stays open.
            quantity = ServerFormat.getQuantityServerNumberFormat().format(Double.parseDouble(quantityEditText.getText().toString()));
        } catch (NumberFormatException e) {
            quantityEditText.setError(getString(R.string.edit_quantity_dialog_invalid));
            return;
        }

        ((OnEditQuantityListener) requireActivity()).onAddProductQuantity(getProduct(), quantity);
        // The dialog closes only after the listener has the quantity. The error path above returns
        // before this point.
        dismiss();
    }

    @NonNull
    private Product getProduct() {
        // This reads the Parcelable written by newInstance. An argument bundle missing the product
        // would return null despite the NonNull annotation.
        return getArguments().getParcelable(ARGUMENT_PRODUCT);
    }
}
