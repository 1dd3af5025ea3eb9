/*
 * Types keys one at a time into an EditText carrying DecimalDigitsInputFilter(7, 4) and checks
 * which keys the filter let through, plus one whole-text replacement.
 */
package ch.abacus.android.abaorder.util.android.inputfilter;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The quantity field of a position takes at most 7 digits before and 4 after the point.
 */
@RunWith(RobolectricTestRunner.class)
public class DecimalDigitsInputFilterTest {

    private static EditText quantityField() {
        EditText quantity = new EditText(RuntimeEnvironment.getApplication());
        quantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 4)});
        return quantity;
    }

    private static String type(String keys) {
        EditText quantity = quantityField();
        for (char key : keys.toCharArray()) {
            // Appending one char per call makes the filter judge each key alone, so a refused key
            // is dropped and later keys are still tried.
            quantity.getText().append(key);
        }
        return quantity.getText().toString();
    }

    @Test
    public void keepsDigitsWithinTheLimits() {
        assertEquals("-1234567.1234", type("-1234567.1234"));
        assertEquals(".5", type(".5"));
    }

    @Test
    public void dropsKeysPastTheLimitsOrOutOfPlace() {
        assertEquals("1234567", type("12345678"));
        assertEquals("1.1234", type("1.12345"));
        // The letter, the second point and a minus after digits are refused, while the first test
        // shows a leading minus is kept.
        assertEquals("12.3", type("1a2.3.-"));
    }

    @Test
    public void checksTheTextThatAReplacementLeaves() {
        EditText quantity = quantityField();
        quantity.setText("1.5");
        // Replaces all three characters at once, so the filter sees a four-character insertion
        // over the old text rather than single keys.
        quantity.getText().replace(0, 3, "2.25");
        assertEquals("2.25", quantity.getText().toString());
    }
}
