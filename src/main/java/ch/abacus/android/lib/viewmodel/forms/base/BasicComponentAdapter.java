package ch.abacus.android.lib.viewmodel.forms.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import ch.abacus.android.lib.log.LogMessage;
import ch.abacus.android.lib.util.Objects;
import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.conversion.ConverterType;
import ch.abacus.android.lib.viewmodel.forms.ComponentAdapter;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;
import ch.abacus.annotation.Accessibility;
import ch.abacus.annotation.Assignability;
import ch.abacus.annotation.RequireConstructor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Basic implementation for an {@link ComponentAdapter}
 *
 * @param <Component>   e.g. EditText, Checkbox, etc
 * @param <InputType>   Declared converter input type
 * @param <T>    Declared intermediate type
 */
@RequireConstructor(
    access = Accessibility.PUBLIC,
    assignability = Assignability.ASSIGNABLE_TO, params = {Converter.class, Serializer.class})
public abstract class BasicComponentAdapter<Component extends View, InputType, T> implements
    ComponentAdapter<Component, InputType, T> {

    // Filled by the converter during refresh() and updateInput(); cleared before each conversion,
    // so it only holds the errors of the latest pass.
    private final Set<ValidationError> validationErrors = new HashSet<>();

    /**
     * Notification delay in milliseconds, negative disables it, otherwise the listener is
     * automatically notified after no change occurred for the specified duration
     */
    private long autoNotificationDelay = -1;

    // Bit set built from the STATE_* flags; the visibility bits sit under STATE_MASK_VISIBILITY
    // and at most one of them is set at a time.
    protected int state = 0;

    /**
     * Avoids changes recursion if data is updated from within the changed listener
     */
    protected boolean updating = false;
    // True between onChangesStarted and onChangesFinished, so a burst of changes is reported as
    // one started/finished pair.
    private boolean finishPending = false;
    @Nullable
    protected Component component;
    protected ChangeListener<T> changeListener;
    protected Runnable delayedNotification;
    private final Serializer<T, Object> serializer;
    private Converter<InputType, T> converter;
    private T defaultValue;
    private T initialValue;
    private T currentValue;

    private static final String TAG = BasicComponentAdapter.class.getName();

    // The converter must be non-null because setConverter() reads its type and every comparison
    // goes through it.
    public BasicComponentAdapter(
        @NonNull Converter<InputType, T> convertor, Serializer<T, Object> serializer) {
        this.converter = convertor;
        this.serializer = serializer;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int flags) {
        // Only a real change reaches the component, so repeated calls with the same flags do not
        // re-apply editability or visibility.
        if (this.state != flags) {
            this.state = flags;
            updateComponentState(flags);
        }
    }

    /**
     * Sets the flags in this.state, generating a state update as it does so
     *
     * @param flags the flag(s) to change
     * @param enable if true, set the flag, otherwise flip it off
     */
    public void setStateFlags(int flags, boolean enable) {
        setState(((enable) ? this.state | flags : this.state & (~flags)));
    }

    @Override
    public void setEditable(final boolean editable) {
        setStateFlags(STATE_EDITABLE, editable);
    }

    @Override
    public void setVisibility(int visible) {
        // Clears the old visibility bit first; an unknown value leaves no visibility bit set, and
        // updateComponentState() then leaves the view as it is.
        state &= ~STATE_MASK_VISIBILITY;
        switch (visible) {
            case View.VISIBLE:
                state |= STATE_VISIBLE;
                break;
            case View.INVISIBLE:
                state |= STATE_INVISIBLE;
                break;
            case View.GONE:
                state |= STATE_GONE;
                break;
        }
        // View.VISIBLE is 0, INVISIBLE and GONE are positive, so a negative value is recorded
        // nowhere and never reaches the view.
        if (component != null && visible >= View.VISIBLE) {
            component.setVisibility(visible);
        }
    }

    @Override
    public boolean isActive() {
        // A detached adapter counts as active, so its current value stays readable before a view
        // is attached.
        return component == null || isShown();
    }

    @Override
    public final void setChangeListener(final ChangeListener<T> changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * for any subclass that needs the delay
     *
     * @param time how long before letting the listener know of an edit
     */
    public final void setNotificationDelay(long time) {
        autoNotificationDelay = time;
    }

    @Override
    public final Converter<InputType, T> getConverter() {
        return converter;
    }

    @Override
    public final Serializer<T, Object> getSerializer() {
        return serializer;
    }

    @Override
    public final void setConverter(@NonNull final Converter<InputType, T> converter) {
        // The old type is read before the swap; a same-typed converter keeps the current value,
        // any other type clears it to null, and the listener is notified.
        ConverterType oldType = this.converter.getType();
        ConverterType newType = converter.getType();
        if (converter != this.converter) {
            this.converter = converter;
            onConverterChanged(converter);
            // Passing null lets updateCurrentValue() fall back to the default value when one is
            // set.
            setCurrentValue((oldType == newType ? currentValue : null), false, true);
        }
    }

    @Override
    public final T getInitialValue() {
        return initialValue;
    }

    @Override
    public final void setInitialValue(T value) {
        this.initialValue = value;
    }

    @Override
    public final T getDefaultValue() {
        return defaultValue;
    }

    @Override
    public final void setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public final T getCurrentValue() {
        // Returns null while the attached view is not shown, even if a value is held.
        return (isActive() ? currentValue : null);
    }

    /**
     * the base reset that only applies to the {@link ComponentAdapter} state (e.g. edit and mod
     * flag)
     */
    private void resetBaseState(T defaultValue) {
        setInitialValue(defaultValue);
        //reset edit and mod flag
        state &= ~ComponentAdapter.STATE_MODIFIED_BY_USER;
        state &= ~ComponentAdapter.STATE_LAST_MODIFIED_BY_USER;
    }

    @Override
    public final void reset(T defaultValue) {
        resetBaseState(defaultValue);
        finishPending = false; //first, clear "finish"
        // Order of precedence: the given value, then the initial value (already set to the same
        // argument above), then the default.
        currentValue = ((defaultValue != null) ? defaultValue : (initialValue != null ? initialValue : this.defaultValue)); //set current to the base value, no notifications occur
        refresh(); //cause a "refresh"
    }

    @Override
    public final boolean hasChanged() {
        return !valuesEqual(currentValue, initialValue);
    }

    @Override
    public final T getValue() {
        return ((currentValue != null) ? currentValue : defaultValue);
    }

    public final boolean isShown() {
        return (component != null) && component.isShown();
    }

    @Override
    public final void setCurrentValue(T currentValue, boolean userModified, boolean notify) {
        // defaultOnNull is always true here, so null becomes the default value when one exists.
        updateCurrentValue(currentValue, userModified, true, notify);
        // Closes any pending change burst and redraws the view with the new value.
        finishInput();
    }

    /**
     * tests if the current value is null
     */
    @Override
    public final boolean isNull() {
        return currentValue == null;
    }

    /**
     * tests if the current value is the default
     */
    @Override
    public final boolean isDefault() {
        return Objects.nullSafeEquals(currentValue, defaultValue);
    }

    /**
     * checks for null OR set to default
     */
    @Override
    public final boolean isNullOrDefault() {
        return isNull() || isDefault();
    }

    @Override
    public void refresh() { //converts the current value to the InputType and sets it into the editor
        // The updating flag keeps onInputSet() from feeding back into updateInput() and looping.
        if (component != null && !updating) {
            updating = true;
            try {
                validationErrors.clear();
                InputType iCurrent = converter.convertBack(currentValue, validationErrors);
                onInputSet(iCurrent);
                onErrorsChanged(validationErrors);
            } finally {
                updating = false;
            }
        }
    }

    /**
     * @return Read-Only validation errors
     */
    public Set<ValidationError> getValidationErrors() {
        return Collections.unmodifiableSet(validationErrors);
    }

    @Override
    public final void attachTo(Component component) {
        if (component != this.component) {
            validationErrors.clear();
            // The old view is detached before the field changes so subclasses can remove their
            // listeners from it.
            if (this.component != null){
                onAdapterDetached(this.component);
            }
            this.component = component;
            if (this.component != null) {
                onAdapterAttached(this.component);
                // The converter is reapplied and the value pushed after every attach, since the
                // new view knows neither.
                onConverterChanged(converter);
                refresh();
            }
        }
        // Runs even when the same view is attached again, so state flags set while detached are
        // applied now.
        updateComponentState(state); //also sets the state
    }

    @Override
    @Nullable
    public Component getComponent() {
        return component;
    }

    protected abstract void onAdapterAttached(final Component component);

    protected abstract void onAdapterDetached(final Component component);

    protected abstract void onConverterChanged(Converter<InputType, T> converter);

    protected abstract void onErrorsChanged(@NonNull Set<ValidationError> messages);

    protected abstract void onInputSet(InputType iCurrent);

    /**
     * for sub classes to call when their views update
     *
     * @param input the new input
     * @param userModified whether the change counts as modified by the user
     */
    protected void updateInput(InputType input, boolean userModified) {
        // Ignores input while no view is attached or while this adapter is itself writing into the
        // view.
        if (component != null && !updating) { //recursion protection
            updating = true;
            try {
                validationErrors.clear();
                boolean valueChanged = updateCurrentValue(
                        converter.convert(input, validationErrors), userModified, true, true);
                InputType current;
                // updateCurrentValue() returns true only when null was replaced by the default, so
                // the view is rewritten just in that case to show the default.
                if (valueChanged) {
                    current = converter.convertBack(
                            currentValue, validationErrors);
                    onInputSet(current);
                }

                onErrorsChanged(validationErrors);
            } finally {
                updating = false;
            }

        }
    }

    protected abstract InputType getInput();

    protected abstract void onEditableSet(boolean isEnabled);

    protected final void finishInput() {
        if (finishPending) {
            finishPending = false;
            if (component != null && delayedNotification != null) {
                // A pending delayed notification is dropped because the finished callback
                // supersedes it.
                component.removeCallbacks(delayedNotification);
            }
            boolean changed = !valuesEqual(currentValue, initialValue);
            if (changeListener != null) {
                changeListener.onChangesFinished(currentValue, changed);
            }
        }
        refresh();
    }

    private boolean updateCurrentValue(T newValue, boolean userModified, boolean defaultOnNull, boolean notify) {

        boolean changed;

        // Example: with a default of 0, a null input is stored as 0 rather than null.
        final boolean defaulted = (defaultOnNull && newValue == null
                && defaultValue != null);
        if (defaulted) {
            newValue = defaultValue;
        }

        // Comparison goes through the converter, so values it treats as equal cause no
        // notification.
        changed = !(valuesEqual(currentValue, newValue));

        currentValue = newValue;

        if (changed) {
            // the modified-by-user flag is sticky
            if (userModified) {
                // STATE_MODIFIED_BY_USER stays set until a reset; STATE_LAST_MODIFIED_BY_USER
                // follows only the latest change.
                state |= ComponentAdapter.STATE_MODIFIED_BY_USER;
                state |= ComponentAdapter.STATE_LAST_MODIFIED_BY_USER;
            } else {
                state &= ~ComponentAdapter.STATE_LAST_MODIFIED_BY_USER;
            }
            boolean ok = false;
            if (notify) {
                if (!finishPending) {
                    finishPending = true;
                    if (changeListener != null) {
                        changeListener.onChangesStarted(currentValue);
                    }
                }
                if (changeListener != null) {
                    ok = changeListener.onChange(currentValue);
                }
                // A listener that consumes the value makes it the new initial value, so
                // hasChanged() turns false.
                if (ok) {
                    resetBaseState(newValue); //setups the new edit base with what's being forwarded
                }
            }
        }

        if (component != null) {
            /*
            * if there was a change to the current value, that caused a change to the user
			* editing. Cause a delayed notification, so that we know that we won't edit for
			* awhile. And when the delay expires, notify of the edit change
			*/
            if (delayedNotification != null) {
                // Each update restarts the delay, so the delayed notification fires only after the
                // value has been quiet for autoNotificationDelay ms.
                component.removeCallbacks(delayedNotification);
            }
            if (notify && autoNotificationDelay >= 0) { //only generate the delayed event when notifying
                if (delayedNotification == null) { //just reset and queue the delayed
                    delayedNotification = new NotificationRunnable();
                }
                component.postDelayed(delayedNotification, autoNotificationDelay);
            }

        }

        // Reports whether the default replaced null, not whether the value changed.
        return defaulted;
    }

    private void updateComponentState(int flags) {
        //forward processed values to the component
        if (component != null) {
            onEditableSet((flags & STATE_EDITABLE) == STATE_EDITABLE);
            // Only one exact visibility bit matches; zero or a mixed mask leaves the view's
            // visibility untouched.
            switch (flags & STATE_MASK_VISIBILITY) {
                case STATE_VISIBLE:
                    component.setVisibility(View.VISIBLE);
                    break;
                case STATE_INVISIBLE:
                    component.setVisibility(View.INVISIBLE);
                    break;
                case STATE_GONE:
                    component.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private boolean valuesEqual(final T value1, final T value2) {
        return converter.compareB(value1, value2) == 0;
    }

    private class NotificationRunnable implements Runnable {

        @Override
        public void run() {
            // Skipped when a listener has meanwhile consumed the change and reset the base value.
            if (hasChanged()) { //if a change exists, but the editor hasn't reset it's base change as of yet

                boolean ok = true;
                // A view no longer in a window is not reported, and the base value is left alone.
                if (component != null && component.isAttachedToWindow()) {
                    if (changeListener != null) {
                        ok = changeListener.onDelayedChange(currentValue);
                    }
                    if (ok) {//notify the same component - that there was a change and  "reset base value"
                        resetBaseState(currentValue); //important - the CURRENT becomes the BASE EDIT point
                    }
                }

            }
        }
    }

    /**
     * Notified when the primary "value" of a ComponentAdapter changes. Can be used to update other
     * views and perform logic.
     */
    public interface ChangeListener<T> {

        /**
         * @param newValue New value
         *
         * @return True, if the new value of a ComponentAdapter is consumed, false otherwise
         */
        boolean onChange(@Nullable final T newValue);

        /**
         * @param newValue New value
         */
        void onChangesStarted(@Nullable final T newValue);

        /**
         * @param newValue New value
         *
         * @param force true, if the value differs from the initial value
         */
        void onChangesFinished(@Nullable final T newValue, boolean force);

        /**
         * @param newValue New value
         *
         * @return True, if the new value of a ComponentAdapter is consumed, false otherwise
         */
        boolean onDelayedChange(@Nullable final T newValue);

        /**
         * Notification to display a message
         *
         * @param level   Log Level
         * @param title   Context Title
         * @param message Message body
         */
        void onMessage(@Nullable LogMessage.Level level, @Nullable CharSequence title, @Nullable CharSequence message);
    }
}
