/*
 * Accepts an identifier only when it is non-null and exactly five characters long; its characters
 * are not checked.
 */
package ch.abacus.android.abaorder.util.abacus.amid;

import android.support.annotation.Nullable;

public class AmIdValidator {

  private AmIdValidator() {

  }

  public static boolean isAmidValid(@Nullable final String amid) {
    if (amid == null) {
      return false;
    }
    return amid.length() == 5;
  }

}
