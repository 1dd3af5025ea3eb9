/*
 * Binds a RadioGroup to the form model through the id of its checked button, which the converter
 * turns into a model value of type T. Check changes reach onCheckedChanged while the adapter is
 * attached and go to updateInput, then finishInput. onInputSet checks the button with the given
 * id, or clears the group on null. onEditableSet enables or disables the group together with its
 * direct children.
 */
package ch.abacus.android.lib.viewmodel.forms.selection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RadioGroup;

import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.forms.base.BasicComponentAdapter;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.util.Set;

public class RadioGroupAdapter<T>
        extends BasicComponentAdapter<RadioGroup, Integer, T>
        implements RadioGroup.OnCheckedChangeListener {

    public RadioGroupAdapter(@NonNull Converter<Integer, T> converter,
            @NonNull Serializer<T, Object> serializer) {
        super(converter, serializer);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedViewId) {
        updateInput(checkedViewId, true);
        finishInput();
    }

    @Override
    protected void onAdapterAttached(@NonNull RadioGroup component) {
        component.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onAdapterDetached(@NonNull RadioGroup component) {
        component.setOnCheckedChangeListener(null);
    }

    @Override
    protected void onInputSet(@Nullable Integer output) {
        if (component != null) {
            if (output != null) {
                component.check(output);
            } else {
                component.clearCheck();
            }
        }
    }

    @Override
    protected Integer getInput() {
        // With no button checked, the group reports -1, so a cleared group yields -1 here, not
        // null; null only means no group is attached.
        return component != null ? component.getCheckedRadioButtonId() : null;
    }

    @Override
    protected void onErrorsChanged(@NonNull Set<ValidationError> validationErrors) {

    }

    @Override
    protected void onConverterChanged(@NonNull Converter<Integer, T> converter) {

    }

    @Override
    public void onEditableSet(boolean editable) {
        if (component != null) {
            // Disabling a ViewGroup does not disable its children, so each direct child button is
            // switched as well; buttons nested deeper are not reached.
            component.setEnabled(editable);
            for (int i = 0; i < component.getChildCount(); i++) {
                component.getChildAt(i).setEnabled(editable);
            }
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
