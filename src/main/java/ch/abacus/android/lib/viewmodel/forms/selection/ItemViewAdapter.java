/*
 * Binds an ItemView to the form model, with the same type T on both sides of the converter. The
 * selected item lives in the view's own item adapter: onInputSet writes through it and getInput
 * reads from it. Both do nothing or return null when the view has no item adapter. Item selection
 * events arrive in onItemSet, which passes the item to updateInput and then calls finishInput.
 */
package ch.abacus.android.lib.viewmodel.forms.selection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.forms.base.BasicComponentAdapter;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;
import ch.abacus.android.lib.widget.ItemView;

import java.util.Set;

public class ItemViewAdapter<T>
        extends BasicComponentAdapter<ItemView, T, T>
        implements ItemView.OnItemSelectedListener {

    public ItemViewAdapter(@NonNull Converter<T, T> converter,
            @NonNull Serializer<T, Object> serializer) {
        super(converter, serializer);
    }

    @Override
    public void onItemSet(ItemView itemView, Object item) {
        // The item arrives as Object and is cast to T unchecked, so a wrong type surfaces only
        // where the value is later used as T.
        updateInput((T) item, true);
        finishInput();
    }

    @Override
    protected void onAdapterAttached(@NonNull ItemView component) {
        component.setOnItemSelectedListener(this);
    }

    @Override
    protected void onAdapterDetached(@NonNull ItemView component) {
        component.setOnItemSelectedListener(null);
    }

    @Override
    protected void onInputSet(@Nullable T output) {
        if (component != null) {
            ItemView.Adapter adapter = component.getAdapter();
            if (adapter != null) {
                // With no item adapter set, the model value is dropped silently.
                adapter.setItem(output);
            }
        }
    }

    @Override
    protected T getInput() {
        // Like onInputSet, this tolerates a view with no item adapter set.
        return component != null && component.getAdapter() != null
                ? (T) component.getAdapter().getItem() : null;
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
