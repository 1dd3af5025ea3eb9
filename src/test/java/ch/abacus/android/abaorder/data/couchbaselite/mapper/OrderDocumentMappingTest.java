/*
 * Converts a fully filled service order into a property map and back with the same mapper, and
 * checks the key names and enum spellings in that map. A second test shows that a status the
 * mapper cannot read makes reading return null instead of throwing. serviceOrder builds the sample
 * order, and each test starts from a fresh one.
 */
package ch.abacus.android.abaorder.data.couchbaselite.mapper;

import ch.abacus.android.abaorder.data.address.customer.CustomerReference;
import ch.abacus.android.abaorder.data.order.Comment;
import ch.abacus.android.abaorder.data.order.Destination;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderVersion;
import ch.abacus.android.abaorder.data.order.OrderType;
import ch.abacus.android.abaorder.data.order.Origin;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.data.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * An order document as the app's order mapper writes it into and reads it from Couchbase Lite
 * properties.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDocumentMappingTest {

    private final ModelMapperJackson<Order> mapper = new ModelMapperJackson<>(OrderVersion.SUPPORTED_VERSION, Order.class);

    private Order serviceOrder() {
        final User user = new User();
        user.setUserGuid("guid-1");
        user.setFullName("Anna Muster");
        final Destination destination = new Destination();
        destination.setApplication(Destination.Application.SVM);
        destination.setType(Destination.Type.SERVICE_ORDER);

        final Order order = new Order();
        // The id, type, schema version and status are all set by hand, because the map assertions
        // read them and the round trip compares the whole order.
        order.setId("abaservice:order:org-1:o-1");
        order.setType(OrderType.getDocumentType("abaservice"));
        order.setSchemaVersion(OrderVersion.SUPPORTED_VERSION);
        order.setUniqueId("o-1");
        order.setStatus(Order.Status.CREATED);
        order.setOrigin(Origin.CLIENT);
        order.setDestination(destination);
        final CustomerReference customer = new CustomerReference();
        customer.setAbacusId("4711");
        customer.setLabel("Kunde");
        order.setCustomer(customer);
        // Fixed millisecond dates keep the comparison after the round trip independent of the
        // clock.
        order.setDeliverAt(new Date(1500000000000L));
        order.getAcceptedBy().add(new ApproverBuilder().setUser(user).setAt(new Date(1500000001000L)).build());
        final Comment comment = new Comment();
        comment.setUniqueId("c-1");
        comment.setText("Bitte klingeln");
        comment.setCreator(user);
        order.getComments().add(comment);
        return order;
    }

    @Test
    public void orderRoundTripsThroughDocumentProperties() {
        final Order order = serviceOrder();

        final Map<String, Object> properties = mapper.convertModelToProperties(order);

        assertEquals(order.getId(), properties.get("_id"));
        assertEquals("abaservice:order", properties.get("type"));
        // The literal 2 is boxed and compared through assertEquals(Object, Object), so the map
        // must hold an Integer here, not a Long or a String.
        assertEquals(2, properties.get("schemaVersion"));
        // Enum values are written in lower case: CREATED becomes "created", CLIENT becomes
        // "client", SERVICE_ORDER becomes "service_order".
        assertEquals("created", properties.get("status"));
        assertEquals("client", properties.get("origin"));
        final Map<String, Object> destination = new HashMap<>();
        destination.put("application", "svm");
        destination.put("type", "service_order");
        // The destination is stored as a nested map and compared as a whole with one holding
        // exactly these two keys, so any extra key written into it would fail the test.
        assertEquals(destination, properties.get("destination"));

        // Couchbase Lite adds its own properties to every stored document.
        properties.put("_rev", "1-abc");
        properties.put("_attachments", Collections.emptyMap());
        // Reading must accept the extra keys Couchbase Lite adds and still give an order equal to
        // the original under Order's equals.
        assertEquals(order, mapper.convertPropertiesToModel(properties));
    }

    @Test
    public void documentWithUnknownStatusGivesNoOrder() {
        final Map<String, Object> properties = mapper.convertModelToProperties(serviceOrder());
        // "archived" is not among the statuses the mapper knows, so conversion answers null for
        // the whole order.
        properties.put("status", "archived");

        assertNull(mapper.convertPropertiesToModel(properties));
    }
}
