/*
 * Binds an EditText to the converter and serializer handled by BasicComponentAdapter. Each
 * converter change rewrites the view's input type and filters from the converter's type and the
 * chosen InputMode. Every text edit goes to updateInput, and losing focus or an editor action
 * calls finishInput. When the static aux-keyboard switch is on and KeyboardView supports the
 * converter, focus shows an embedded KeyboardView in an ancestor KeyboardLayout instead of the
 * system soft keyboard. onAdapterAttached registers one shared listener, and onAdapterDetached
 * removes it and clears filters and error.
 */
package ch.abacus.android.lib.viewmodel.forms.text;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import ch.abacus.android.lib.util.android.ViewUtils;
import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.forms.base.BasicComponentAdapter;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;
import ch.abacus.android.lib.viewmodel.text.ConverterFilter;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;
import ch.abacus.android.lib.widget.keyboard.KeyboardLayout;
import ch.abacus.android.lib.widget.keyboard.KeyboardView;

import com.google.common.collect.ObjectArrays;

import java.util.Arrays;
import java.util.Set;

/**
 * Adapter for an {@link EditText}. The {@link EditTextAdapter} can be either initialized with a {@link ConverterFilter}
 * that visually prevents invalid characters from being entered or by a filter that displays an error message
 * depending on the state of the {@link ValidationError}'s.
 */
@SuppressWarnings("ConstantConditions")
public class EditTextAdapter<T> extends BasicComponentAdapter<EditText, CharSequence, T> {
  /**
   * FILTER adds a ConverterFilter, which rejects invalid characters as they are typed; SHOW_ERROR
   * keeps only the converter's own filters, so invalid text is accepted and shown through
   * validation errors.
   */
  public enum InputMode {
    FILTER,
    SHOW_ERROR
  }

  private static final boolean USE_EMBEDDED_KEYBOARD = true;

  /**
   * Static, so one switch governs every instance; it is read when a converter is set and on each
   * show or hide of the keyboard.
   */
  private static boolean auxkeyboardenabled;
  /**
   * Fixed at construction; the two-argument constructor uses FILTER.
   */
  private final InputMode mode;
  /**
   * One object serves as text watcher, focus listener and editor-action listener, so attach and
   * detach can register and remove the same instance.
   */
  private final CompoundListener compoundListener = new CompoundListener();

  /**
   * Reentrancy guard for showAuxKeyboard: requestFocus inside it fires onFocusChange, which calls
   * showAuxKeyboard again, and that nested call must return false without doing anything.
   */
  private boolean auxkeyboardChanging = false;

  public static boolean isAuxKeyboardEnabled() {
    return auxkeyboardenabled;
  }

  public static void setAuxKeyboardEnabled(final boolean enabled) {
    auxkeyboardenabled = enabled;
  }

  public EditTextAdapter(final InputMode mode,
                         final Converter<CharSequence, T> converter,
                         final Serializer<T, Object> serializer) {
    super(converter, serializer);
    this.mode = mode;
  }

  public EditTextAdapter(final Converter<CharSequence, T> converter, final Serializer<T, Object> serializer) {
    this(InputMode.FILTER, converter, serializer);
  }

  @Override
  protected void onConverterChanged(final Converter<CharSequence, T> converter) {
    // Decides both how the input type is applied and whether the system soft keyboard may appear
    // on focus.
    boolean useCustomKeyboard = this.usesAuxKeyboard(converter);

    if (this.component != null) {
      final int inputType = this.component.getInputType();

      final int type;
      switch (converter.getType()) {
        case NOOP:
        case TEXT:
          type = InputType.TYPE_CLASS_TEXT;
          break;
        case TEXT_PASSWORD:
          type = InputType.TYPE_CLASS_TEXT
              | InputType.TYPE_TEXT_VARIATION_PASSWORD;
          break;
        case UNSIGNED_INTEGER:
          type = InputType.TYPE_CLASS_NUMBER;
          break;
        case SIGNED_INTEGER:
          type = InputType.TYPE_CLASS_NUMBER
              | InputType.TYPE_NUMBER_FLAG_SIGNED;
          break;
        case UNSIGNED_DECIMAL:
          type = InputType.TYPE_CLASS_NUMBER
              | InputType.TYPE_NUMBER_FLAG_DECIMAL;
          break;
        case SIGNED_DECIMAL:
          type = InputType.TYPE_CLASS_NUMBER
              | InputType.TYPE_NUMBER_FLAG_SIGNED
              | InputType.TYPE_NUMBER_FLAG_DECIMAL;
          break;
        case TEMPORAL:
          type = InputType.TYPE_CLASS_DATETIME
              | InputType.TYPE_DATETIME_VARIATION_TIME;
          break;
        default:
          throw new AssertionError("Invalid converter type for "
              + this.getClass() + " : " + converter.getType());
      }

      // Keeps only the flag bits of the current type and replaces its class and variation, e.g. a
      // text field with TYPE_TEXT_FLAG_CAP_SENTENCES switched to SIGNED_INTEGER becomes
      // TYPE_CLASS_NUMBER plus TYPE_NUMBER_FLAG_SIGNED plus the cap-sentences flag.
      int newInputType = (inputType & InputType.TYPE_MASK_FLAGS) | type;
      if (useCustomKeyboard) {
        // With the embedded keyboard the view gets TYPE_NULL first, then setRawInputType stores
        // the intended type without the view reconfiguring its key listener as setInputType does.
        this.component.setInputType(InputType.TYPE_NULL);
        this.component.setRawInputType(newInputType);
      } else {
        this.component.setInputType(newInputType);
      }

      // setShowSoftInputOnFocus exists only from API 21; older devices may still pop up the system
      // keyboard.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.component.setShowSoftInputOnFocus(!useCustomKeyboard);
      }

      InputFilter[] filters = null;

      final InputFilter[] innerFilters = converter.getInputFilters();
      switch (this.mode) {
        case FILTER:
          // The ConverterFilter always goes last, after the converter's own filters.
          if (innerFilters == null || innerFilters.length <= 0) {
            filters = new InputFilter[]{new ConverterFilter<>(converter)};
          } else {
            filters = ObjectArrays.concat(innerFilters, new ConverterFilter<>(converter));
          }
          break;
        case SHOW_ERROR:
          if (innerFilters != null) {
            // A copy, so the array handed to the view is not the converter's own.
            filters = Arrays.copyOf(innerFilters, innerFilters.length);
          }
          break;
        default:
          break;
      }
      // Covers SHOW_ERROR with no converter filters, so the view always receives a non-null array.
      if (filters == null) {
        filters = Converter.EMPTY_INPUT_FILTER_ARRAY;
      }
      this.component.setFilters(filters);
    }
  }

  /**
   * Prefers the embedded keyboard and falls back to the system soft input only when
   * showAuxKeyboard reports it did nothing.
   */
  public void requestInput() {
    if (this.component != null) {
      if (this.showAuxKeyboard(this.component, true)) {
        return;
      }
      ViewUtils.showSoftInput(this.component.getContext(), this.component, false);
    }
  }

  @Override
  public void onEditableSet(final boolean editable) {
    if (this.component != null) {
      // Focusability follows editability, so a read-only field cannot take focus and never
      // triggers the keyboard handling in onFocusChange.
      this.component.setEnabled(editable);
      this.component.setFocusable(editable);
      this.component.setFocusableInTouchMode(editable);
    }
  }

  @Override
  public boolean isEditable() {
    return this.component != null && this.component.isEnabled();
  }

  @Override
  protected void onInputSet(final CharSequence text) {
    if (this.component != null) {
      this.component.setText(text);
      // A full selection is reapplied after the text is replaced.
      if (ViewUtils.isAllSelected(this.component)) {
        this.component.selectAll();
      } else if (this.component.isFocused()) {
        // Uses the text the view now holds, which is empty when null was set.
        this.component.setSelection(this.component.getText().length());
      }
    }
  }

  @Override
  protected CharSequence getInput() {
    return this.component != null ? this.component.getText() : null;
  }

  @Override
  protected void onErrorsChanged(@NonNull final Set<ValidationError> validationErrors) {
    if (this.component != null) {
      // Messages are joined with line breaks in the set's iteration order, e.g. errors "a" and "b"
      // show as "a\nb"; an empty set removes the error indicator.
      if (!validationErrors.isEmpty()) {
        final StringBuilder sb = new StringBuilder();
        int i = 0;
        for (final ValidationError error : validationErrors) {
          if (i++ > 0) {
            sb.append('\n');
          }
          sb.append(error.getMessage());
        }
        this.component.setError(sb.toString());
      } else {
        this.component.setError(null);
      }
    }
  }

  @Override
  protected void onAdapterAttached(final EditText text) {
    // Listeners are added here and removed in onAdapterDetached, so a view can be handed from one
    // adapter to another.
    text.addTextChangedListener(this.compoundListener);
    text.setOnFocusChangeListener(this.compoundListener);
    text.setOnEditorActionListener(this.compoundListener);
  }

  @Override
  protected void onAdapterDetached(final EditText text) {
    text.removeTextChangedListener(this.compoundListener);
    text.setOnClickListener(null);
    text.setOnFocusChangeListener(null);
    text.setOnEditorActionListener(null);
    // Clears the filters and error set by this adapter so the released view keeps no state from
    // it.
    text.setFilters(new InputFilter[0]);
    text.setError(null);
  }

  @Override
  public void setHint(final int hint) {
    if (this.component != null) {
      // Zero is treated as "no hint resource" and clears the hint.
      if (hint != 0) {
        this.component.setHint(hint);
      } else {
        this.component.setHint(null);
      }
    }
  }

  /**
   * Returns true only when the embedded keyboard was shown or hidden; it returns false for an
   * unsupported converter, when no KeyboardLayout is found from the root view, when the switch is
   * off, or on a nested call. When the switch is off but the layout exists, any keyboard view
   * already there is removed.
   */
  private boolean showAuxKeyboard(final TextView view, final boolean show) {
    if (!this.auxkeyboardChanging) {
      this.auxkeyboardChanging = true;
      // The finally block resets the guard on every return path, including the early ones.
      try {
        final Converter converter = this.getConverter();
        final Context context = view.getContext();

        if (!KeyboardView.isSupported(converter)) {
          return false;
        }

        final KeyboardLayout keyboardLayout = ViewUtils.findViewOfType(view.getRootView(), KeyboardLayout.class);
        if (keyboardLayout == null) {
          return false;
        }

        if (this.usesAuxKeyboard(converter)) {
          if (show) {
            view.requestFocus();
            // A fresh KeyboardView is created on each show and starts from the adapter's current
            // value.
            final KeyboardView keyboardView = new KeyboardView<>(context, null);
            keyboardView.init(view instanceof EditText ? (EditText) view : null, converter, this.getValue());
            keyboardLayout.setKeyboardView(keyboardView);
          } else {
            keyboardLayout.setKeyboardView(null);
          }
          return true;
        } else {
          keyboardLayout.setKeyboardView(null);
          return false;
        }
      } finally {
        this.auxkeyboardChanging = false;
      }
    }
    return false;
  }

  private boolean usesAuxKeyboard(final Converter<CharSequence, T> converter) {
    return auxkeyboardenabled && KeyboardView.isSupported(converter);
  }

  private class CompoundListener
      implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener,
      View.OnAttachStateChangeListener, View.OnClickListener {
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
      // Every edit, including ones made by setText, goes back to the base adapter.
      EditTextAdapter.this.updateInput(s, true);
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
      if (!hasFocus) {
        // Input is finished before the keyboard is hidden, so the value is committed when focus
        // moves away.
        EditTextAdapter.this.finishInput();
      }
      EditTextAdapter.this.showAuxKeyboard((TextView) v, hasFocus);
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
      // Masking strips the IME option flags so only the action code is compared.
      switch (actionId & EditorInfo.IME_MASK_ACTION) {
        case EditorInfo.IME_ACTION_NEXT:
        case EditorInfo.IME_ACTION_PREVIOUS:
        case EditorInfo.IME_ACTION_GO:
        case EditorInfo.IME_ACTION_DONE:
        case EditorInfo.IME_ACTION_SEND:
        case EditorInfo.IME_ACTION_SEARCH:
          EditTextAdapter.this.finishInput();
      }
      // Returning false leaves the event unconsumed, so the default handling, such as moving focus
      // on NEXT, still runs.
      return false;
    }

    @Override
    public void onViewAttachedToWindow(final View v) {
    }

    @Override
    public void onViewDetachedFromWindow(final View v) {
      if (EditTextAdapter.this.component != null) {
        // Removes any pending post of the inherited delayedNotification from the view's queue.
        EditTextAdapter.this.component.removeCallbacks(EditTextAdapter.this.delayedNotification);
      }
    }

    @Override
    public void onClick(final View v) {
      EditTextAdapter.this.showAuxKeyboard((TextView) v, true);
    }
  }
}
