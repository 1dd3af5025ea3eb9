/*
 * Drives the order screen through OrderScreen's helpers against stored service orders and checks
 * two rules. An attachment one byte over 5 MiB is refused with a toast, while one of exactly 5 MiB
 * is saved. The timeline narrows to one employee's items or to whole days of a chosen period. Each
 * test stores an order, opens the activity, acts through the presenter or the activity's filter
 * callbacks, then polls with await until the toast, the stored attachments or the timeline's item
 * count reach the expected state.
 */
package ch.abacus.android.abaorder.feature.order;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.Formatter;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.feature.order.timeline.filter.TimelineFilter;
import ch.abacus.android.calendar.RangeSelection;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * The rules the order screen's jobs rest on: the attachment size limit and the timeline filters.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest extends OrderScreen {

    @Test
    public void attachmentsUpToFiveMegabytesAreTakenLargerOnesRefused() throws Exception {
        final Order order = store(serviceOrder(true));
        final OrderActivity activity = open(order);

        // 5 * 1024 * 1024 + 1 = 5242881 bytes, one past the 5242880 limit. The expected toast
        // formats that same 5242880 through Formatter with the activity, so the compared text
        // follows the device's size units.
        activity.getOrderPresenter().addAttachment(imageOfSize("big.png", 5 * 1024 * 1024 + 1));
        // The refusal arrives via the main looper, so await has to drive it until some toast
        // exists before its text can be compared.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.service_order_fragment_message_attachment_size_to_big,
                Formatter.formatFileSize(activity, 5242880L)), ShadowToast.getTextOfLatestToast());

        // Exactly 5242880 bytes is taken, so the limit is inclusive. The refused file was never
        // stored, which is why the reloaded order's count goes from 0 to exactly 1.
        activity.getOrderPresenter().addAttachment(imageOfSize("limit.png", 5 * 1024 * 1024));
        await(() -> stored(order).getAttachments().size() == 1);
    }

    @Test
    public void anEmployeeFilterKeepsTheirAcceptanceAndAPeriodKeepsWholeDays() throws Exception {
        // Both comments fall on yesterday, while both acceptances are stamped now, so a period on
        // yesterday separates them.
        final Date yesterday = DateUtils.addDays(new Date(), -1);
        final Order order = serviceOrder(true);
        order.getAcceptedBy().add(new ApproverBuilder().setUser(other).setAt(new Date()).build());
        order.getComments().add(comment(me, "früh", DateUtils.setHours(yesterday, 1)));
        order.getComments().add(comment(other, "spät", DateUtils.setHours(yesterday, 23)));
        final OrderActivity activity = open(store(order));
        // The four items are the two acceptances (mine from serviceOrder(true), other's) and the
        // two comments; this unfiltered count is the baseline for both narrowings below.
        await(() -> timeline(activity).getAdapter().getItemCount() == 4);

        final TimelineFilter mine = new TimelineFilter();
        // Filtering on me keeps 2 of 4: my acceptance and my comment. Other's acceptance and
        // comment drop out, so acceptances are filtered by their approver too.
        mine.setEmployee(me, true);
        activity.onFilterChanged(mine);
        await(() -> timeline(activity).getAdapter().getItemCount() == 2);

        // Clearing to an empty filter first, so the employee filter cannot account for the next
        // drop to 2.
        activity.onFilterChanged(new TimelineFilter());
        // Start and end are both noon yesterday, yet the 01:00 and 23:00 comments stay, so the
        // range is widened to whole days; the two acceptances made today fall outside, leaving 2.
        final RangeSelection noonYesterday = new RangeSelection();
        noonYesterday.setStartDate(DateUtils.setHours(yesterday, 12));
        noonYesterday.setEndDate(DateUtils.setHours(yesterday, 12));
        activity.onRangeSelectionAccept(noonYesterday);
        await(() -> timeline(activity).getAdapter().getItemCount() == 2);
    }

    /** A PNG file padded to exactly the given size. */
    private Uri imageOfSize(String name, long size) throws Exception {
        // Writes a real 40x30 PNG first, then setLength extends the file to the requested size, so
        // its length matches size exactly while it still begins as a PNG; shared then turns it
        // into a FileProvider content Uri.
        final File file = imageFile(name, Bitmap.CompressFormat.PNG);
        try (RandomAccessFile padded = new RandomAccessFile(file, "rw")) {
            padded.setLength(size);
        }
        return shared(file);
    }
}
