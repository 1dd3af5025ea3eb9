/*
 * Binds an AbstractDateTimeView to the form model, holding a Date on the view side and a converted
 * value of type T on the model side. The adapter listens to the view only between attach and
 * detach. It reacts only when the pick dialog finishes: it then reads the date from the view,
 * passes it to updateInput and calls finishInput. onInputSet writes model values back into the
 * view, and getInput reads them out.
 */
package ch.abacus.android.lib.viewmodel.forms.selection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.forms.base.BasicComponentAdapter;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;
import ch.abacus.android.lib.widget.AbstractDateTimeView;

import java.util.Date;
import java.util.Set;

public class DateTimeAdapter<T>
        extends BasicComponentAdapter<AbstractDateTimeView, Date, T>
        implements AbstractDateTimeView.OnDateTimeChangedListener {

    public DateTimeAdapter(@NonNull Converter<Date, T> converter,
        @NonNull Serializer<T, Object> serializer) {
        super(converter, serializer);
    }

    @Override
    public void onPickDialogFinished() {
        if (component != null) {
            updateInput(component.getDate(), true);
            finishInput();
        }
    }

    @Override
    protected void onAdapterAttached(@NonNull AbstractDateTimeView component) {
        component.setOnDateTimeChangedListener(this);
    }

    @Override
    protected void onAdapterDetached(@NonNull AbstractDateTimeView component) {
        component.setOnDateTimeChangedListener(null);
    }

    @Override
    protected void onInputSet(@Nullable Date output) {
        if (component != null) {
            // Null is passed through to the view unchanged, unlike the Boolean adapters, which map
            // it to unchecked or off.
            component.setDate(output);
        }
    }

    @Override
    protected Date getInput() {
        return component != null ? component.getDate() : null;
    }

    @Override
    protected void onErrorsChanged(@NonNull Set<ValidationError> validationErrors) {

    }

    @Override
    protected void onConverterChanged(@NonNull Converter<Date, T> converter) {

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
