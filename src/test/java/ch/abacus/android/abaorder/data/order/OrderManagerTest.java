/*
 * Runs one OrderManager over orders built in memory and checks how it derives message status, the
 * read-only and deletable flags, the order type, the kind of address reference, and which users
 * are working or completed. The order helper makes a CREATED order whose organization is connected
 * as a copy of me, so me acts as the current user in every test. Each test then changes the status
 * or the accepted and completed lists and reads the manager's answer after each step.
 */
package ch.abacus.android.abaorder.data.order;

import ch.abacus.android.abaorder.data.address.betreiber.BetreiberReference;
import ch.abacus.android.abaorder.data.address.customer.CustomerReference;
import ch.abacus.android.abaorder.data.address.standort.StandortReference;
import ch.abacus.android.abaorder.data.organization.OrganizationReference;
import ch.abacus.android.abaorder.data.organization.config.AbacusConfig;
import ch.abacus.android.abaorder.data.organization.config.ServiceObjectSource;
import ch.abacus.android.abaorder.data.user.Approver;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.data.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The order's status, references and users as OrderManager reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own manager and users,
     * and lists changed in one test never reach another.
     */
    private final OrderManager manager = new OrderManager();
    private final User me = user("guid-me", "Anna Muster");
    private final User other = user("guid-other", "Beat Beispiel");

    private static User user(String guid, String fullName) {
        final User user = new User();
        user.setUserGuid(guid);
        user.setFullName(fullName);
        return user;
    }

    private static Approver approver(User user) {
        return new ApproverBuilder().setUser(user).setAt(new Date()).build();
    }

    private Order order(Destination.Application application, Destination.Type type) {
        final Destination destination = new Destination();
        destination.setApplication(application);
        destination.setType(type);
        final OrganizationReference organization = new OrganizationReference();
        // A separate User object with me's guid and name, so the manager's recognition of me as
        // the current user cannot depend on object identity.
        organization.setConnectedAs(user(me.getUserGuid(), me.getFullName()));
        final Order order = new Order();
        order.setDestination(destination);
        order.setOrganization(organization);
        order.setStatus(Order.Status.CREATED);
        return order;
    }

    @Test
    public void serviceOrderStatusFollowsUploadStateAndResponses() {
        final Order order = order(Destination.Application.SVM, Destination.Type.SERVICE_ORDER);
        assertTrue(manager.isServiceOrder(order));
        // A fresh CREATED service order that nobody has accepted counts as NEW and is read-only.
        assertEquals(OrderManager.MessageStatus.NEW, manager.getMessageStatus(order));
        assertTrue(manager.isReadOnly(order));

        order.getAcceptedBy().add(approver(me));
        // Once me has accepted, the message status falls to NONE and the order becomes editable.
        assertEquals(OrderManager.MessageStatus.NONE, manager.getMessageStatus(order));
        assertFalse(manager.isReadOnly(order));

        order.getCompletedBy().add(approver(me));
        // Completion by me alone is enough for COMPLETED, since me is the only user who has
        // accepted.
        assertEquals(OrderManager.MessageStatus.COMPLETED, manager.getMessageStatus(order));

        // From here on the status decides the outcome: UPLOAD_REQUESTED gives QUEUED and
        // read-only, CLOSED gives SYNCHRONIZED, and UPLOAD_FAILED makes the order editable again,
        // while the accepted and completed lists stay unchanged.
        order.setStatus(Order.Status.UPLOAD_REQUESTED);
        assertEquals(OrderManager.MessageStatus.QUEUED, manager.getMessageStatus(order));
        assertTrue(manager.isReadOnly(order));
        order.setStatus(Order.Status.CLOSED);
        assertEquals(OrderManager.MessageStatus.SYNCHRONIZED, manager.getMessageStatus(order));
        order.setStatus(Order.Status.UPLOAD_FAILED);
        assertFalse(manager.isReadOnly(order));
    }

    @Test
    public void orderWithoutDestinationIsAnEditableSalesOrder() {
        final Order order = order(Destination.Application.ABEA, Destination.Type.SALES_ORDER);
        // The destination is removed after building, so the manager must decide the order type
        // without one.
        order.setDestination(null);

        // With no destination the order counts as a sales order, and a CREATED one may be deleted;
        // once deletion is requested, it can no longer be deleted.
        assertTrue(manager.isSalesOrder(order));
        assertEquals(OrderManager.OrderType.SALES_ORDER, manager.getOrderType(order));
        assertTrue(manager.isDeletable(order));
        order.setStatus(Order.Status.DELETION_REQUESTED);
        assertFalse(manager.isDeletable(order));
    }

    @Test
    public void addressReferenceIsSetAndReadByItsKind() {
        final Order order = order(Destination.Application.SVM, Destination.Type.SERVICE_ORDER);
        final AbacusConfig config = new AbacusConfig();
        // With the configuration's object source set to STANDORT, the order's address kind is
        // STANDORT before any reference is set, and reading the reference gives null.
        config.setObjectSource(ServiceObjectSource.STANDORT);
        order.setAbacusConfig(config);
        assertEquals(OrderManager.AbacusAddressType.STANDORT, manager.getAbacusAddressType(order));
        assertNull(manager.getAbacusAddressReference(order));

        final StandortReference standort = new StandortReference();
        // A StandortReference is stored in the order's standort field, and that same object is
        // what the manager then returns.
        manager.setAbacusAddressReference(order, standort);
        assertSame(standort, order.getStandort());
        assertSame(standort, manager.getAbacusAddressReference(order));

        final BetreiberReference betreiber = new BetreiberReference();
        manager.setAbacusAddressReference(order, betreiber);
        // Each later set makes getAbacusAddressReference return the object just set, whatever kind
        // of reference it is.
        assertSame(betreiber, manager.getAbacusAddressReference(order));

        final CustomerReference customer = new CustomerReference();
        manager.setAbacusAddressReference(order, customer);
        assertSame(customer, manager.getAbacusAddressReference(order));
        // This overload takes the reference itself and tells its kind from that reference.
        assertEquals(OrderManager.AbacusAddressType.CUSTOMER, manager.getAbacusAddressType(customer));
    }

    @Test
    public void currentUserGoesBackToWorkWhileOthersStayCompleted() {
        final Order order = order(Destination.Application.SVM, Destination.Type.SERVICE_ORDER);
        order.getAcceptedBy().addAll(Arrays.asList(approver(me), approver(other)));
        // Both users have accepted and completed, and a completion date is set, so every user
        // counts as completed.
        order.getCompletedBy().addAll(Arrays.asList(approver(me), approver(other)));
        order.setCompletedAt(new Date());
        assertTrue(manager.hasAllUsersCompleted(order));

        // Only me is removed from completedBy and completedAt is cleared: other stays completed,
        // and me becomes the only working user.
        manager.setCurrentUserBackWorking(order);

        assertNull(order.getCompletedAt());
        assertEquals(1, order.getCompletedBy().size());
        assertEquals("guid-other", order.getCompletedBy().get(0).getUserGuid());
        assertTrue(manager.isCurrentUserWorking(order));
        assertEquals(Collections.singletonList("guid-me"), guids(manager.getWorkingUsers(order)));
    }

    /**
     * Reduces users to their guids, in iteration order, so the result can be compared with a plain
     * list of strings.
     */
    private static List<String> guids(Collection<? extends User> users) {
        final List<String> result = new ArrayList<>();
        for (User user : users) {
            result.add(user.getUserGuid());
        }
        return result;
    }
}
