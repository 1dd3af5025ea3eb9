/*
 * Converts text exactly as TextConverter does, but reports TEXT_PASSWORD so that EditTextAdapter
 * selects a password input type.
 */
package ch.abacus.android.lib.viewmodel.forms.text;

import android.support.annotation.NonNull;

import ch.abacus.android.lib.viewmodel.conversion.ConverterType;

public class PasswordConverter extends TextConverter {



  @NonNull
  @Override
  public ConverterType getType() {
    return ConverterType.TEXT_PASSWORD;
  }
}
