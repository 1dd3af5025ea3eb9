/*
 * Ties a RecyclerView to the base adapter's value, state and listener handling, with Integer as
 * the input type. The editable flag is the only state that reaches the view: the base class calls
 * onEditableSet when the state changes or a view is attached, and isEditable reads it back from
 * the view. The conversion and error hooks do nothing, so refresh and attach leave the list's
 * content as it is.
 */
package ch.abacus.android.lib.viewmodel.forms.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.forms.base.BasicComponentAdapter;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.util.Set;

public class RecyclerViewComponentAdapter<T> extends BasicComponentAdapter<RecyclerView, Integer, T> implements RecyclerView.OnItemTouchListener {
    public RecyclerViewComponentAdapter(Converter<Integer, T> convertor, Serializer<T, Object> serializer) {
        super(convertor, serializer);
    }

    @Override
    protected void onConverterChanged(Converter<Integer, T> binder) {

    }

    @Override
    public void setHint(int resource) {

    }

    @Override
    protected void onAdapterAttached(RecyclerView recyclerView) {

    }

    @Override
    protected void onAdapterDetached(RecyclerView recyclerView) {

    }

    @Override
    protected Integer getInput() {
        return null;
    }

    @Override
    protected void onInputSet(Integer iCurrent) {

    }

    @Override
    protected void onErrorsChanged(@NonNull Set<ValidationError> messages) {

    }

    /**
     * Maps the STATE_EDITABLE bit onto the view's enabled flag.
     */
    @Override
    public void onEditableSet(boolean isEnabled) {
        if (component != null) {
            component.setEnabled(isEnabled);
        }
    }

    /**
     * Reads the view rather than the state bit, so it returns false while no RecyclerView is
     * attached, even if STATE_EDITABLE is set.
     */
    @Override
    public boolean isEditable() {
        return (component != null && component.isEnabled());
    }

    /**
     * Returning false lets RecyclerView deliver each touch to its children as usual, so
     * onTouchEvent is never called for this listener.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
