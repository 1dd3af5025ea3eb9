/*
 * Writes an approver that has a name and a reason but no date through ParcelableApprover into a
 * Parcel. It then rewinds the parcel, reads it back through CREATOR, and checks that the null date
 * survives and the other fields match.
 */
package ch.abacus.android.abaorder.data.user;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The employee filter hands the order's approvers on in a parcel; one may have no date.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelableApproverTest {

    @Test
    public void anApproverWithoutADateSurvivesTheParcel() {
        final Approver approver = new Approver();
        approver.setFullName("Anna Muster");
        approver.setReason("Keine Zeit");
        final Parcel parcel = Parcel.obtain();
        new ParcelableApprover(approver).writeToParcel(parcel, 0);
        // Reading starts at the parcel's current position, which sits at the end after writing, so
        // it has to go back to 0.
        parcel.setDataPosition(0);

        final Approver read = ParcelableApprover.CREATOR.createFromParcel(parcel).getApprover();
        assertNull(read.getAt());
        assertEquals("Anna Muster", read.getFullName());
        assertEquals("Keine Zeit", read.getReason());
    }
}
