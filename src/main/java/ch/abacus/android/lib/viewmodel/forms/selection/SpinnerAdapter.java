/*
 * Binds a Spinner to the form model, with the same type T on both sides of the converter. While
 * the adapter is attached, selections made in the spinner reach onItemSelected or
 * onNothingSelected. Each passes the item, or null, to updateInput and then calls finishInput.
 * onInputSet goes the other way: it finds the item the converter considers equal to the model
 * value and selects its position. getInput reads the selected item back.
 */
package ch.abacus.android.lib.viewmodel.forms.selection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.forms.base.BasicComponentAdapter;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.util.Set;

public class SpinnerAdapter<T>
        extends BasicComponentAdapter<Spinner, T, T>
        implements AdapterView.OnItemSelectedListener {

    public SpinnerAdapter(@NonNull Converter<T, T> converter,
            @NonNull Serializer<T, Object> serializer) {
        super(converter, serializer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (component != null) {
            // The item is looked up by position in the spinner's own item adapter rather than
            // taken from the AdapterView argument.
            updateInput((T) component.getAdapter().getItem(position), true);
            finishInput();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Reached when the spinner's selection disappears, for example after its item adapter
        // becomes empty; the model then gets null.
        updateInput(null, true);
        finishInput();
    }

    @Override
    protected void onAdapterAttached(@NonNull Spinner component) {
        component.setOnItemSelectedListener(this);
    }

    @Override
    protected void onAdapterDetached(@NonNull Spinner component) {
        component.setOnItemSelectedListener(null);
    }

    @Override
    protected void onInputSet(@Nullable T output) {
        if (component != null) {
            android.widget.SpinnerAdapter adapter = component.getAdapter();
            if (adapter != null) {
                // Falls back to the first item when nothing matches
                int newPosition = 0;

                // This is a linear search in adapter order, and the first item that the
                // converter's compareB reports equal wins. Example: with items [A, B, C], output B
                // gives position 1. Null, or a value matching none, leaves position 0, so A is
                // selected.
                if (output != null) {
                    int count = adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        //noinspection unchecked
                        T item = (T) adapter.getItem(i);

                        int comparison = getConverter().compareB(item, output);
                        if (comparison == 0) {
                            newPosition = i;
                            break;
                        }
                    }
                }

                // An empty adapter has no position 0 to select, so the selection is left
                // untouched.
                if (adapter.getCount() > 0) {
                    component.setSelection(newPosition);
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T getInput() {
        if (component != null) {
            // Reads the item at the current selection; with no item adapter or no selection the
            // value is null.
            return (T) component.getSelectedItem();
        }

        return null;
    }

    @Override
    protected void onErrorsChanged(@NonNull Set<ValidationError> validationErrors) {

    }

    @Override
    protected void onConverterChanged(@NonNull Converter<T, T> converter) {

    }

    @Override
    public void onEditableSet(boolean editable) {
        if (component != null) {
            component.setEnabled(editable);
        }
    }

    @Override
    public boolean isEditable() {
        return component != null && component.isEnabled();
    }

    @Override
    public void setHint(int labelResId) {
        // UI component does not (yet) support hints
    }
}
