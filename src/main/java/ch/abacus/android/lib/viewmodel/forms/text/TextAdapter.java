/*
 * Binds a read-only TextView to the converter and serializer handled by BasicComponentAdapter, and
 * shows converted values and validation messages on it. It reuses the listener wiring of
 * EditTextAdapter: every text change goes to updateInput, and losing focus or an editor action
 * calls finishInput. It sets no input type, filters or embedded keyboard, so a converter change
 * has no effect on the view. The listener is registered in onAdapterAttached and removed in
 * onAdapterDetached.
 */
package ch.abacus.android.lib.viewmodel.forms.text;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.forms.base.BasicComponentAdapter;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.util.Set;

/**
 * Adapter for a {@link android.widget.TextView}.
 */
public class TextAdapter<T> extends BasicComponentAdapter<TextView, CharSequence, T> {
  /**
   * One object serves as text watcher, focus listener and editor-action listener, so attach and
   * detach can register and remove the same instance.
   */
  private final CompoundListener compoundListener = new CompoundListener();


  public TextAdapter(final Converter<CharSequence, T> converter, final Serializer<T, Object> serializer) {
    super(converter, serializer);
  }

  @Override
  public boolean isEditable() {
    // Always false, whatever onEditableSet last applied to the view.
    return false;
  }

  @Override
  public void onEditableSet(final boolean editable) {
    if (this.component != null) {
      // Only the enabled state changes; focusability is left as the view has it.
      this.component.setEnabled(editable);
    }
  }

  @Override
  protected void onInputSet(final CharSequence text) {
    if (this.component != null) {
      this.component.setText(text);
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
      // give "a\nb"; an empty set clears the error.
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
  protected void onAdapterAttached(final TextView text) {
    text.addTextChangedListener(this.compoundListener);
    text.setOnFocusChangeListener(this.compoundListener);
    text.setOnEditorActionListener(this.compoundListener);
  }

  @Override
  protected void onAdapterDetached(final TextView text) {
    text.removeTextChangedListener(this.compoundListener);
    text.setOnFocusChangeListener(null);
    text.setOnEditorActionListener(null);
    // Clears filters and error so the released view keeps no state from this adapter.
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

  @Override
  protected void onConverterChanged(final Converter<CharSequence, T> converter) {
  }

  private class CompoundListener
      implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener,
      View.OnAttachStateChangeListener {
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
      // Text set through onInputSet also reaches this watcher and flows back into the base
      // adapter.
      TextAdapter.this.updateInput(s, true);
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
      if (!hasFocus) {
        TextAdapter.this.finishInput();
      }
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
      // Masking strips the IME option flags; returning false below leaves default editor handling
      // in place.
      switch (actionId & EditorInfo.IME_MASK_ACTION) {
        case EditorInfo.IME_ACTION_NEXT:
        case EditorInfo.IME_ACTION_PREVIOUS:
        case EditorInfo.IME_ACTION_GO:
        case EditorInfo.IME_ACTION_DONE:
        case EditorInfo.IME_ACTION_SEND:
        case EditorInfo.IME_ACTION_SEARCH:
          TextAdapter.this.finishInput();
      }
      return false;
    }

    @Override
    public void onViewAttachedToWindow(final View v) {
    }

    @Override
    public void onViewDetachedFromWindow(final View v) {
      if (TextAdapter.this.component != null) {
        // Removes any pending post of the inherited delayedNotification from the view's queue.
        TextAdapter.this.component.removeCallbacks(TextAdapter.this.delayedNotification);
      }
    }
  }
}
