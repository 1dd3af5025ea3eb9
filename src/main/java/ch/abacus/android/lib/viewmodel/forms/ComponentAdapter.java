package ch.abacus.android.lib.viewmodel.forms;

import android.support.annotation.Nullable;
import android.view.View;

import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.forms.base.BasicComponentAdapter;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;

/**
 * An ComponentAdapter keeps the deserialized data of a {@link ch.abacus.android.lib.viewmodel.forms.base.AbstractForm}
 * as well as the Android View ("Component") it relates to together.
 * <p>
 * The ComponentAdapter might hosts convertors and serializers, which also can be accessed from
 * outside.<br> Although the ComponentAdapters value is mainly the raw data property from the
 * {@link ch.abacus.android.lib.viewmodel.forms.base.AbstractForm} it also can be completely
 * independent.
 * <p>
 * The ComponentAdapter has a Flag state for the editable property, which is only applied
 * when a Component is
 * attached, so that the state isn't forgotten. Also the attachTo() sets the intial values from
 * the ComponentAdapter to the Component
 * <p>
 * Also it has a current value field so that the it also easy to get the value of the attached
 * View.
 *
 * @param <Component>   The Android view
 * @param <InputType>  The data type of the data hosted in the {@link #getComponent()}
 * @param <T> The data type of associated {@link ch.abacus.android.lib.viewmodel.forms.base.AbstractForm}
 */
public interface ComponentAdapter<Component, InputType, T> {

    /**
     * @return Whether this ComponentAdapter can receive user input
     */
    public boolean isEditable();

    /**
     * Set this ComponentAdapter as editable or read-only
     *
     * @param editable Whether this ComponentAdapter can receive user input
     */
    public void setEditable(boolean editable);

    /**
     * The default visibility of the {@link Component} for this specific ComponentAdapter
     *
     * @param visibility The desired View visibility
     */
    public void setVisibility(int visibility);

    /**
     * @return True, if no {@link Component} is attached or it is shown on the screen
     */
    public boolean isActive();

    /**
     * @param currentValue The new current value
     */
    public void setCurrentValue(T currentValue, boolean userModified, boolean notify);

    /**
     * @return The current value, null if component not shown
     */
    public T getCurrentValue();

    /**
     * Marker interface without type parameters.
     */
    interface None extends ComponentAdapter {}

    /**
     * Attaches the input adapter to its tree component
     *
     * @param component Component
     */
    void attachTo(Component component);

    /**
     * @return the attached {@link Component} or null
     */
    @Nullable
    View getComponent();

    /**
     * Sets and applies a newConverter
     *
     * @param converter New converter
     */
    void setConverter(Converter<InputType, T> converter);

    /**
     * @return The associated {@link Converter}, used for de-serialization of the associated {@link
     * ch.abacus.android.lib.viewmodel.forms.base.AbstractForm} property
     */
    Converter<InputType, T> getConverter();

    /**
     * @return The associated {@link Serializer}, used for serialization of the associated {@link
     * ch.abacus.android.lib.viewmodel.forms.base.AbstractForm} property
     */
    public Serializer<T, Object> getSerializer();

    /**
     * resets the current state back to untouched, without user modifications
     *
     * @param value reset value
     */
    public void reset(final T value);

    /**
     * @return true if the current value differs from the initial value
     */
    public boolean hasChanged();

    /**
     * @param listener ViewModel change listener
     */
    void setChangeListener(BasicComponentAdapter.ChangeListener<T> listener);

    /**
     * @return the current value, or the default value if the current value is null
     */
    T getValue();

    /**
     * Flag used for {@link #setState(int)}
     */
    int STATE_MODIFIED_BY_USER = 1;

    /**
     * Flag used for {@link #setState(int)}
     */
    int STATE_LAST_MODIFIED_BY_USER = STATE_MODIFIED_BY_USER << 1;

    /**
     * Flag used for {@link #setState(int)}
     */
    int STATE_EDITABLE = STATE_LAST_MODIFIED_BY_USER << 1;

    /**
     * Used for {@link #setState(int)} with mask {@link #STATE_MASK_VISIBILITY}
     */
    int STATE_VISIBLE = STATE_EDITABLE << 2;

    /**
     * Used for {@link #setState(int)} with mask {@link #STATE_MASK_VISIBILITY}
     */
    int STATE_INVISIBLE = STATE_VISIBLE << 1;

    /**
     * Used for {@link #setState(int)} with mask {@link #STATE_MASK_VISIBILITY}
     */
    int STATE_GONE = STATE_INVISIBLE << 1;

    /**
     * Used with {@link #setState(int)}
     */
    int STATE_MASK_VISIBILITY = 0xf0;

    /**
     * @return the current state flags
     */
    int getState();

    /**
     * Set the state flags
     *
     * @param flags flags from
     */
    void setState(int flags);

    /**
     * Refreshes any visual content using current value
     */
    void refresh();

    /**
     * @return initial value
     */
    T getInitialValue();

    /**
     * Set the converted input e.g. the initial value
     *
     * @param value Converted input
     */
    void setInitialValue(T value);

    /**
     * @return Default value when value undefined
     */
    T getDefaultValue();

    /**
     * Set the default value
     *
     * @param defaultValue default value
     */
    void setDefaultValue(T defaultValue);

    /**
     * @return True, if the current value is null
     */
    boolean isNull();

    /**
     * @return True, if the current value is the default
     */
    boolean isDefault();

    /**
     * @return True, if the current value is default or null
     */
    boolean isNullOrDefault();

    /**
     * Set a content hint, e.g. show in text views or changes when empty etc.
     *
     * @param hint resource id
     */
    void setHint(int hint);
}
