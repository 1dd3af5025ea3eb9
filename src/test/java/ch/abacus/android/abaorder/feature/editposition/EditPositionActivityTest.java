/*
 * Drives EditPositionActivity under Robolectric against the application's own object graph. Each
 * test first calls store(), which writes an organization and an order holding one material and one
 * service position. It then opens the edit screen on one of them, changes a field or picks from a
 * chooser dialog, and reads the order back through stored() until the change appears. Typed edits
 * are followed by pausing the activity controller before the database is checked, and every check
 * polls with await rather than asserting once.
 */
package ch.abacus.android.abaorder.feature.editposition;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.address.betreiber.BetreiberReference;
import ch.abacus.android.abaorder.data.address.standort.StandortReference;
import ch.abacus.android.abaorder.data.employee.Employee;
import ch.abacus.android.abaorder.data.employee.EmployeeId;
import ch.abacus.android.abaorder.data.employee.EmployeeType;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderVersion;
import ch.abacus.android.abaorder.data.order.factory.ServiceOrderFactory;
import ch.abacus.android.abaorder.data.order.position.Position;
import ch.abacus.android.abaorder.data.order.position.PositionStatus;
import ch.abacus.android.abaorder.data.order.position.builder.MaterialBuilder;
import ch.abacus.android.abaorder.data.order.position.builder.ServiceBuilder;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.order.position.service.Service;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationCreator;
import ch.abacus.android.abaorder.data.organization.config.PositionConfig;
import ch.abacus.android.abaorder.data.organization.config.ServiceObjectSource;
import ch.abacus.android.abaorder.data.product.ProductReference;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.feature.order.OrderActivity;
import ch.abacus.android.abaorder.util.android.widget.dialog.DatePickerDialogFragment;
import ch.abacus.android.abaorder.util.uuid.UuidGeneratorImpl;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the edit position screen, each on an order document in the app's database and read
 * back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPositionActivityTest {

    /**
     * The application's dependency graph, through which the tests write the setup documents and
     * read the saved order back.
     */
    final ApplicationComponent graph = ((AbaOrderApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();
    /**
     * The signed-in user. store() names it, makes it the organization's connected user, and adds
     * it to the order as a recipient and as an acceptor.
     */
    final User me = new User();
    Organization organization;
    /**
     * Set by store(). stored() and open(String) read its id, so store() must run before either of
     * them.
     */
    Order order;
    /**
     * Unique ids of the material and service positions that store() adds. Positions are looked up
     * by these ids, not by list index.
     */
    String material;
    String service;

    @Test
    public void editsTheQuantityTappedInTheTimeline() throws Exception {
        store();
        final OrderActivity orderActivity = Robolectric.buildActivity(OrderActivity.class,
                OrderActivity.makeEditIntent(RuntimeEnvironment.getApplication(), graph.getOrderManager(), order)).setup().get();
        // Waits until three timeline entries are bound, because clicking a row that has not been
        // created would find no view.
        await(() -> timeline(orderActivity).getAdapter().getItemCount() == 3);
        row(timeline(orderActivity), 1).findViewById(R.id.list_row_timeline_entry).performClick();
        // Takes the intent the timeline click started for a result and opens the edit screen with
        // it. This shows that the intent alone is enough to load a position.
        final ShadowActivity.IntentForResult edit = shadowOf(orderActivity).getNextStartedActivityForResult();
        final ActivityController<EditPositionActivity> controller = open(edit.intent);

        field(controller, R.id.fragment_position_detail_quantity).setText("3.25");
        // The text is only set in the field. Pausing is the step after which the test expects the
        // value in the database.
        controller.pause();

        // The test does not fix which position timeline row 1 is, so it accepts the new quantity
        // on either the material or the service.
        await(() -> "3.25".equals(stored(material).getQuantity()) || "3.25".equals(stored(service).getQuantity()));
    }

    @Test
    public void editsTheDescriptionsBatchAndSerialNumber() throws Exception {
        store();
        final ActivityController<EditPositionActivity> controller = open(material);

        // These fields can be filled because store() gives the material a product with both the
        // batch number and serial number flags set.
        field(controller, R.id.fragment_position_detail_description_one).setText("Filter F7");
        field(controller, R.id.fragment_position_detail_description_two).setText("im Keller");
        field(controller, R.id.fragment_position_detail_batch_number).setText("L-42");
        field(controller, R.id.fragment_position_detail_serial_number).setText("SN-7");
        controller.pause();

        // Waits on the last field typed, then asserts the other three once, relying on the same
        // pause to have saved all four.
        await(() -> "SN-7".equals(stored(material).getSerialNumber()));
        assertEquals("Filter F7", stored(material).getPositionDescription1());
        assertEquals("im Keller", stored(material).getPositionDescription2());
        assertEquals("L-42", stored(material).getBatchNumber());
    }

    @Test
    public void editsTheDate() throws Exception {
        store();
        picksTheServiceDate();
    }

    @Test
    public void setsADateWhereThePositionHasNone() throws Exception {
        store();
        // Clears the service's delivered date in a fresh copy of the order and writes it back
        // before the screen opens, so the picker starts from a position with no date.
        final Order o = graph.getOrderRepository().get(order.getId());
        graph.getOrderManager().getServiceByUniqueId(o, service).setDeliveredAt(null);
        graph.getOrderRepository().updateDocument(o);
        picksTheServiceDate();
    }

    /**
     * Clicks the date field, then idles the main looper so the dialog fragment is added under the
     * tag "datePicker". It then calls onDateSet directly with a null picker view. Calendar.MARCH
     * is the zero-based month index 2, so the picked day is 15 March 2030.
     */
    void picksTheServiceDate() throws Exception {
        final EditPositionActivity activity = open(service).get();

        activity.findViewById(R.id.fragment_position_detail_date).performClick();
        idle();
        ((DatePickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker")).onDateSet(null, 2030, Calendar.MARCH, 15);

        final Calendar day = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays at now. isSameDay compares
        // calendar days, so that time does not matter.
        day.set(2030, Calendar.MARCH, 15);
        // The null check comes first because DateUtils.isSameDay throws IllegalArgumentException
        // for a null date.
        await(() -> stored(service).getDeliveredAt() != null && DateUtils.isSameDay(day.getTime(), stored(service).getDeliveredAt()));
    }

    @Test
    public void choosesTheEmployeeFoundBySearch() throws Exception {
        store();
        // Writes the employees straight into database documents through the employee mapper. Each
        // document id is built from "abaservice", the organization and the employee number.
        storeEmployee("7", "Beat Beispiel", "guid-beat");
        storeEmployee("8", "Carla Test", "guid-carla");
        final EditPositionActivity activity = open(service).get();

        activity.findViewById(R.id.fragment_position_detail_employee).performClick();
        final RecyclerView list = chooserList(activity);
        // Both employees are listed before any query is entered.
        await(() -> list.getAdapter().getItemCount() == 2);
        ((SearchView) list.getRootView().findViewById(R.id.dialog_fragment_live_query_search)).setQuery("bei", false);
        // Advances the main looper's clock by 400 ms so that delayed query work on it can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        await(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();

        // The choice is stored as the service's deliveredBy user guid; the cast is needed because
        // deliveredBy is read from Service.
        await(() -> "guid-beat".equals(((Service) stored(service)).getDeliveredBy().getUserGuid()));
        assertEquals("Beat Beispiel", ((TextView) activity.findViewById(R.id.fragment_position_detail_employee)).getText().toString());
    }

    @Test
    public void choosesAServiceObjectOfTheOrdersStandort() throws Exception {
        store();
        // Two other orders name objects: one of the same Standort, one of the same Betreiber only.
        storeOther("standort-1", "betreiber-2", object("O-1", "Kessel"));
        storeOther("standort-2", "betreiber-1", object("O-2", "Pumpe"));
        final EditPositionActivity activity = open(material).get();

        activity.findViewById(R.id.fragment_position_detail_service_object).performClick();
        final RecyclerView list = chooserList(activity);
        // store()'s order has Standort "standort-1" and object source STANDORT. So only O-1
        // "Kessel" is expected; O-2 shares only the Betreiber "betreiber-1".
        await(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();

        await(() -> stored(material).getObject() != null);
        assertEquals("Kessel", stored(material).getObject().getLabel());
    }

    @Test
    public void deletesThePosition() throws Exception {
        store();
        final EditPositionActivity activity = open(material).get();

        // Deletion is triggered through the screen's options menu item.
        shadowOf(activity).clickMenuItem(R.id.menu_fragment_edit_position_delete);

        await(() -> activity.isFinishing());
        // stored() still finds the position after the delete, so the delete keeps it in the order
        // and only marks its status.
        assertEquals(PositionStatus.DELETED, stored(material).getStatus());
    }

    @Test
    public void aGoneOrderReturnsOrderMissing() throws Exception {
        store();
        // Uses an order id for which no document was stored. The other arguments match
        // open(String).
        final EditPositionActivity activity = Robolectric.buildActivity(EditPositionActivity.class,
                EditPositionActivity.makeEditIntent(RuntimeEnvironment.getApplication(), "abaservice:order:gone", material, 0xFF607D8B)).setup().get();

        await(() -> activity.isFinishing());
        // A missing order finishes the screen with RESULT_CANCELED, and its result intent carries
        // the order-missing flag.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(EditPositionActivity.getResultOrderMissing(shadowOf(activity).getResultIntent()));
    }

    @Test
    public void anEmptiedOrUnfinishedQuantityKeepsTheStoredOne() throws Exception {
        store();
        final ActivityController<EditPositionActivity> controller = open(material);

        // The description is changed along with the quantity so that the pause writes something
        // the await can detect.
        field(controller, R.id.fragment_position_detail_quantity).setText("");
        field(controller, R.id.fragment_position_detail_description_one).setText("Filter F7");
        controller.pause();

        await(() -> "Filter F7".equals(stored(material).getPositionDescription1()));
        // "2" is the quantity store() gave the material, so an emptied field leaves it unchanged.
        assertEquals("2", stored(material).getQuantity());

        // Resumes the same screen so a second edit runs on the already-loaded position.
        controller.resume();
        // "-" is the start of a negative number with no digits. Like the empty text, it must leave
        // the stored "2" in place.
        field(controller, R.id.fragment_position_detail_quantity).setText("-");
        field(controller, R.id.fragment_position_detail_description_one).setText("Filter F8");
        controller.pause();

        await(() -> "Filter F8".equals(stored(material).getPositionDescription1()));
        assertEquals("2", stored(material).getQuantity());
    }

    /**
     * Builds and stores the whole fixture. It creates an "abaservice" organization and makes it
     * the active one. It then stores one order holding a material with quantity "2" and a service
     * with quantity "1", both delivered now.
     */
    void store() {
        me.setUserGuid("guid-me");
        me.setFullName("Anna Muster");
        organization = OrganizationCreator.create("abaservice", 1);
        organization.getAbacusInfo().setConnectedAs(me);
        graph.getOrganizationRepository().createDocument(organization);
        graph.getSharedPreferenceManager().setActiveOrganization(organization);

        order = newOrder("standort-1", "betreiber-1");
        order.getAcceptedBy().add(new ApproverBuilder().setUser(me).setAt(new Date()).build());
        final ProductReference filter = new ProductReference();
        filter.setLabel("Filter");
        filter.setHasBatchNumber(true);
        filter.setHasSerialNumber(true);
        final Position m = new MaterialBuilder(order).setQuantity("2").setDeliveredAt(new Date()).build();
        m.setProduct(filter);
        order.getMaterial().add((Material) m);
        final ProductReference work = new ProductReference();
        work.setLabel("Arbeit");
        final Position s = new ServiceBuilder(order).setQuantity("1").setDeliveredAt(new Date()).build();
        s.setProduct(work);
        order.getServices().add((Service) s);
        // The unique ids are read from the built positions before the order is written, and stay
        // valid because the positions are stored in that order.
        material = m.getUniqueId();
        service = s.getUniqueId();
        graph.getOrderRepository().createDocument(order);
    }

    /**
     * Writes an employee of the "abaservice" document type into a database document, without going
     * through any repository.
     */
    void storeEmployee(String number, String fullName, String userGuid) {
        final Employee employee = new Employee();
        employee.setType(EmployeeType.getDocumentType("abaservice"));
        employee.setSchemaVersion(1);
        employee.setFullName(fullName);
        employee.setUserGuid(userGuid);
        graph.provideEmployeeMapper().mapModelToDocument(graph.getDatabase().getDocument(EmployeeId.from("abaservice", organization, number)), employee);
    }

    /**
     * Builds a service order but does not store it. Material and services share one visible
     * PositionConfig instance, and service objects are sourced by Standort.
     */
    Order newOrder(String standort, String betreiber) {
        final Order o = new ServiceOrderFactory(new UuidGeneratorImpl()).makeOrder(organization, OrderVersion.SUPPORTED_VERSION);
        o.setLabel("Heizung warten");
        o.setDeliverAt(new Date());
        final PositionConfig visible = new PositionConfig();
        visible.setVisible(true);
        o.getAbacusConfig().setMaterial(visible);
        o.getAbacusConfig().setServices(visible);
        o.getAbacusConfig().setObjectSource(ServiceObjectSource.STANDORT);
        o.getRecipients().add(me);
        final StandortReference s = new StandortReference();
        s.setAbacusId(standort);
        o.setStandort(s);
        final BetreiberReference b = new BetreiberReference();
        b.setAbacusId(betreiber);
        o.setBetreiber(b);
        return o;
    }

    /**
     * Stores a second order that only serves to name a service object for the chooser.
     */
    void storeOther(String standort, String betreiber, ServiceObject object) {
        final Order o = newOrder(standort, betreiber);
        o.setObject(object);
        graph.getOrderRepository().createDocument(o);
    }

    static ServiceObject object(String abacusId, String label) {
        final ServiceObject object = new ServiceObject();
        object.setAbacusId(abacusId);
        object.setLabel(label);
        return object;
    }

    /**
     * Re-reads the order on each call, so every await sees the latest saved state. It looks among
     * materials first, then services, and returns null if neither holds the id.
     */
    Position stored(String uniqueId) {
        final Order o = graph.getOrderRepository().get(order.getId());
        final Position p = graph.getOrderManager().getMaterialByUniqueId(o, uniqueId);
        return p != null ? p : graph.getOrderManager().getServiceByUniqueId(o, uniqueId);
    }

    ActivityController<EditPositionActivity> open(String uniqueId) throws Exception {
        return open(EditPositionActivity.makeEditIntent(RuntimeEnvironment.getApplication(), order.getId(), uniqueId, 0xFF607D8B));
    }

    /** Starts the screen and waits until it shows the position. */
    static ActivityController<EditPositionActivity> open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume. A non-empty quantity field
        // then shows that the position has loaded, since every stored position has a quantity.
        final ActivityController<EditPositionActivity> controller = Robolectric.buildActivity(EditPositionActivity.class, intent).setup();
        await(() -> field(controller, R.id.fragment_position_detail_quantity).length() > 0);
        return controller;
    }

    /**
     * Returns the view by id cast to EditText, so it only suits text fields. The date and employee
     * fields are clicked as plain views instead.
     */
    static EditText field(ActivityController<EditPositionActivity> controller, int id) {
        return controller.get().findViewById(id);
    }

    static RecyclerView timeline(Activity activity) {
        return activity.findViewById(R.id.fragment_daily_progress_page_recyclerview);
    }

    static RecyclerView chooserList(EditPositionActivity activity) {
        // Idles first so the chooser dialog fragment is attached. Index 1 assumes exactly one
        // fragment was already attached ahead of it.
        idle();
        final DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(1);
        return chooser.getDialog().findViewById(R.id.dialog_fragment_live_query_recyclerview);
    }

    static View row(RecyclerView list, int index) {
        // A RecyclerView outside a window has no size. Measuring and laying it out at 1000 by 2000
        // makes the layout manager create rows, and findViewByPosition returns null for any row
        // not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(index);
    }

    static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
