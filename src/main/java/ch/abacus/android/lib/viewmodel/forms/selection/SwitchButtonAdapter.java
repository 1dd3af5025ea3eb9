/*
 * Binds the library's Switch widget to the form model as a Boolean value. Attaching registers the
 * adapter as the switch's checked-change listener, and detaching removes it. Each change goes to
 * updateInput and then to finishInput. The value is written with setValue and read with getValue
 * rather than through the checked state. Unlike the other selection adapters here, setHint
 * forwards a label resource to the widget.
 */
package ch.abacus.android.lib.viewmodel.forms.selection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;

import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.forms.base.BasicComponentAdapter;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;
import ch.abacus.android.lib.widget.Switch;

import java.util.Set;

public class SwitchButtonAdapter
        extends BasicComponentAdapter<Switch, Boolean, Boolean>
        implements Switch.OnCheckedChangeListener {

    public SwitchButtonAdapter(@NonNull Converter<Boolean, Boolean> converter,
            @NonNull Serializer<Boolean, Object> serializer) {
        super(converter, serializer);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        updateInput(isChecked, true);
        finishInput();
    }

    @Override
    protected void onAdapterAttached(@NonNull Switch component) {
        component.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onAdapterDetached(@NonNull Switch component) {
        component.setOnCheckedChangeListener(null);
    }

    @Override
    protected void onInputSet(@Nullable Boolean output) {
        // A null output is shown as off, so after onInputSet(null) getInput returns false rather
        // than null.
        if (component != null) {
            if (output != null) {
                component.setValue(output);
            } else {
                component.setValue(false);
            }
        }
    }

    @Override
    protected Boolean getInput() {
        return component != null ? component.getValue() : null;
    }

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
        // Without an attached switch, the label is not applied here.
        if (component != null) {
            component.setLabel(labelResId);
        }
    }
}
