/*
 * Binds a CompoundButton to the form model as a Boolean value. Attaching registers the adapter as
 * the button's checked-change listener, and detaching removes it. Each user toggle goes through
 * onCheckedChanged into updateInput, followed by finishInput. Model values flow the other way
 * through onInputSet, and getInput reads the current checked state back from the button.
 */
package ch.abacus.android.lib.viewmodel.forms.selection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;

import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.forms.base.BasicComponentAdapter;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.util.Set;

public class CompoundButtonAdapter
        extends BasicComponentAdapter<CompoundButton, Boolean, Boolean>
        implements CompoundButton.OnCheckedChangeListener {

    public CompoundButtonAdapter(@NonNull Converter<Boolean, Boolean> converter,
            @NonNull Serializer<Boolean, Object> serializer) {
        super(converter, serializer);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both calls run on every state change, including changes caused by setChecked in
        // onInputSet while the listener is attached.
        updateInput(isChecked, true);
        finishInput();
    }

    @Override
    protected void onAdapterAttached(@NonNull CompoundButton component) {
        component.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onAdapterDetached(@NonNull CompoundButton component) {
        component.setOnCheckedChangeListener(null);
    }

    @Override
    protected void onInputSet(@Nullable Boolean output) {
        // A null output maps to unchecked, so after onInputSet(null) getInput returns false rather
        // than null.
        if (component != null) {
            if (output != null) {
                component.setChecked(output);
            } else {
                component.setChecked(false);
            }
        }
    }

    @Override
    protected Boolean getInput() {
        // Null only while no button is attached; once a button is attached the result is never
        // null.
        return component != null ? component.isChecked() : null;
    }

    /**
     * No-op: validation errors are not shown on the button.
     */
    @Override
    protected void onErrorsChanged(@NonNull Set<ValidationError> validationErrors) {

    }

    @Override
    protected void onConverterChanged(@NonNull Converter<Boolean, Boolean> converter) {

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
