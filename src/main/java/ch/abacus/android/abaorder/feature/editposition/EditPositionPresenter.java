/*
 * Presents one position of an order for editing and writes the user's changes back through use
 * cases. The order is loaded asynchronously by its document ID, and the position is then found by
 * its unique ID, first among materials and then among services. Each save method changes
 * loadedPosition in place and, if something really changed, runs UpdatePosition. A successful
 * update replaces the order and resolves the position again, while a failed one reloads the stored
 * order. The view can be detached at any time, so callbacks check for it before they touch it, and
 * attach() shows the cached order and position again.
 */
package ch.abacus.android.abaorder.feature.editposition;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;
import ch.abacus.android.abaorder.data.employee.Employee;
import ch.abacus.android.abaorder.data.employee.EmployeeKey;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.order.position.BasePosition;
import ch.abacus.android.abaorder.data.order.position.Position;
import ch.abacus.android.abaorder.data.order.position.PositionManager;
import ch.abacus.android.abaorder.data.order.position.service.Service;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.feature.order.usecase.DeletePosition;
import ch.abacus.android.abaorder.feature.order.usecase.UpdatePosition;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.GetOrder;
import ch.abacus.android.abaorder.util.abacus.ServerFormat;
import ch.abacus.android.abaorder.util.couchbaselite.QueryConfigureUtils;
import ch.abacus.android.abaorder.util.usecase.UseCase;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class EditPositionPresenter implements EditPositionContract.Presenter {

	private static final String TAG = EditPositionPresenter.class.getName();

	@NonNull
	private final String orderDocumentId;

	@NonNull
	private final String positionUniqueId;

	@NonNull
	private final OrdersRepository ordersRepository;

	@NonNull
	private final UseCaseHandler useCaseHandler;

	/**
	 * Set by the constructor and attach(), cleared by detach(); callbacks that arrive while it is
	 * null skip their UI work.
	 */
	@Nullable
	private EditPositionContract.View editMaterialView;

	@NonNull
	private final ModelMapper<Employee> employeeModelMapper;

	@NonNull
	private final ModelMapper<ServiceObject> serviceObjectModelMapper;

	@NonNull
	private final PreferenceManager preferenceManager;

	@NonNull
	private final OrderManager orderManager;

	/**
	 * Replaced on each successful load or update; stays null until the first GetOrder result
	 * arrives.
	 */
	@Nullable
	private Order loadedOrder;

	/**
	 * Null before loading, when the order has no position with positionUniqueId, and after
	 * deletePosition(); most save methods return early while it is null.
	 */
	@Nullable
	private Position loadedPosition;

	/**
	 * The view passed here is registered with this presenter at once, so the presenter starts out
	 * attached.
	 */
	@Inject
	public EditPositionPresenter(@Named("order_document_id") @NonNull String orderDocumentId,
								 @Named("position_unique_id") @NonNull String positionUniqueId,
								 @NonNull OrdersRepository ordersRepository,
								 @NonNull ModelMapper<Employee> employeeModelMapper,
								 @NonNull ModelMapper<ServiceObject> serviceObjectModelMapper,
								 @NonNull UseCaseHandler useCaseHandler,
								 @NonNull PreferenceManager preferenceManager,
								 @NonNull OrderManager orderManager,
								 @NonNull EditPositionContract.View editMaterialView) {

		this.orderDocumentId = orderDocumentId;
		this.positionUniqueId = positionUniqueId;
		this.ordersRepository = ordersRepository;
		this.employeeModelMapper = employeeModelMapper;
		this.serviceObjectModelMapper = serviceObjectModelMapper;
		this.useCaseHandler = useCaseHandler;
		this.preferenceManager = preferenceManager;
		this.orderManager = orderManager;
		this.editMaterialView = editMaterialView;

		this.editMaterialView.setPresenter(this);
	}

	@Override
	public void start() {

		// A null position, whether not yet loaded, missing or deleted, triggers a fresh load on
		// every start; a resolved position is kept, and attach() shows it again.
		if (this.loadedPosition == null) {
			loadOrder();
		}
	}

	/**
	 * Shows the cached state on a new view, so a recreated screen needs no new load; showPosition
	 * comes before configureUi here, unlike in setPosition.
	 */
	@Override
	public void attach(@NonNull EditPositionContract.View editMaterialView) {

		this.editMaterialView = editMaterialView;

		if (null != this.loadedPosition) {
			this.editMaterialView.showPosition(this.loadedPosition);
		}

		if (null != this.loadedOrder) {
			this.editMaterialView.configureUi(this.loadedOrder);
		}
	}

	@Override
	public void detach() {
		this.editMaterialView = null;
	}

	/**
	 * Flags a save only for real changes; batch and serial numbers count only when the product
	 * uses them, so input for those fields is ignored otherwise.
	 */
	@Override
	public void savePosition(@NonNull String quantity, @NonNull String descriptionOne, @NonNull String descriptionTwo,
							 @NonNull String batchNumber, @NonNull String serialNumber) {

		if (null == this.loadedPosition) return;

		boolean save = false;

		// Check if batch number has changed.
		if (this.loadedPosition.getProduct().isHasBatchNumber() && !Objects.equals(batchNumber, this.loadedPosition.getBatchNumber())) {
			this.loadedPosition.setBatchNumber(batchNumber);
			save = true;
		}

		// Check if serial number has changed.
		if (this.loadedPosition.getProduct().isHasSerialNumber() && !Objects.equals(serialNumber, this.loadedPosition.getSerialNumber())) {
			this.loadedPosition.setSerialNumber(serialNumber);
			save = true;
		}

		// An empty quantity field stands for the current quantity, so clearing the field alone
		// does not trigger a save.
		if (StringUtils.isEmpty(quantity)) {
			quantity = PositionManager.getQuantity(this.loadedPosition);
		}

		// Check if something has changed.
		save |= (!quantity.equals(PositionManager.getQuantity(this.loadedPosition))) ||
				(!descriptionOne.equals(this.loadedPosition.getPositionDescription1())) ||
				(!descriptionTwo.equals(this.loadedPosition.getPositionDescription2()));

		// The descriptions are written even when the quantity could not be parsed.
		if (save) {
			// Double.valueOf throws NumberFormatException on input that is not a number; the
			// current quantity is then kept and the other edits are still saved.
			try {
				quantity = getQuantityAsServerFormatString(quantity);
				PositionManager.setQuantity(this.loadedPosition, quantity);
			} catch (NumberFormatException e) {
				Log.w(TAG, "Quantity is not a number, keeping the current quantity.", e);
			}
			this.loadedPosition.setPositionDescription1(descriptionOne);
			this.loadedPosition.setPositionDescription2(descriptionTwo);

			Log.d(TAG, "Save edit postion.");
			updatePosition();
		}
	}

	/**
	 * Sales orders use deliverAt and service orders use deliveredAt; other kinds of order change
	 * nothing. Only the calendar day is compared, so picking a new time on the same day does not
	 * save.
	 */
	@Override
	public void saveDate(Date date) {

		if (null == this.loadedPosition || null == this.loadedOrder) return;

		boolean updatePosition = false;

		if (this.isSalesOrder()) {
			if (null == this.loadedPosition.getDeliverAt() || !DateUtils.isSameDay(this.loadedPosition.getDeliverAt(), date)) {
				Log.d(TAG, "Save position deliverAt date.");
				this.loadedPosition.setDeliverAt(date);
				updatePosition = true;
			}

		} else if (this.isServiceOrder()) {
			if (null == this.loadedPosition.getDeliveredAt() || !DateUtils.isSameDay(this.loadedPosition.getDeliveredAt(), date)) {
				Log.d(TAG, "Save position deliveredAt date.");
				this.loadedPosition.setDeliveredAt(date);
				updatePosition = true;
			}
		}

		if (updatePosition) {
			updatePosition();
		}
	}

	/**
	 * The check is made on loadedPosition, and a null position gives false.
	 */
	@Override
	public boolean isServicePosition(Position position) {
		return this.loadedPosition instanceof Service;
	}

	@Override
	public void saveEmployee(@NonNull Employee employee) {

		// Returns for null and for material positions, so the cast below only sees a Service.
		if (!isServicePosition(this.loadedPosition)) return;
		//noinspection ConstantConditions
		Service service = (Service) this.loadedPosition;

		// The employee is copied into a User because Service stores deliveredBy as a User; the
		// update is skipped when it equals the current one.
		final User user = new User();
		user.setFullName(employee.getFullName());
		user.setUser(employee.getUser());
		user.setUserGuid(employee.getUserGuid());

		if (Objects.equals(service.getDeliveredBy(), user)) return;

		service.setDeliveredBy(user);
		updatePosition();
	}

	/**
	 * Accepts null to clear the object; Objects.equals treats two nulls as equal, so clearing an
	 * empty object does nothing.
	 */
	@Override
	public void saveServiceObject(@Nullable ServiceObject serviceObject) {

		if (null == this.loadedPosition || Objects.equals(this.loadedPosition.getObject(), serviceObject)) {
			return;
		}

		this.loadedPosition.setObject(serviceObject);
		updatePosition();
	}

	@Override
	public void deletePosition() {

		if (null == this.loadedPosition) return;

		Log.d(TAG, "Delete position.");

		DeletePosition deletePosition = new DeletePosition(this.ordersRepository);

		// The use case gets the position type with the ID, since deletion is done by type as well
		// as ID.
		BasePosition.PositionType positionType = PositionManager.getPositionType(this.loadedPosition);
		DeletePosition.DeletePositionRequestValues requestValues;
		requestValues = new DeletePosition.DeletePositionRequestValues(this.orderDocumentId,
				Collections.singleton(this.loadedPosition.getUniqueId()),
				positionType);

		// Cleared before the delete runs, so later saves become no-ops and a following start()
		// reloads the order.
		this.loadedPosition = null;

		this.useCaseHandler.execute(deletePosition, requestValues, new DeletePositionOrderCallBack());
	}

	@Override
	public boolean isSalesOrder() {
		return this.orderManager.isSalesOrder(this.loadedOrder);
	}

	@Override
	public boolean isServiceOrder() {
		return this.orderManager.isServiceOrder(this.loadedOrder);
	}

	/**
	 * Needs a loaded order and position; throws UnsupportedOperationException naming the
	 * destination application for orders that are neither sales nor service.
	 */
	@Override
	public Date getDate() {

		if (this.isSalesOrder()) {
			//noinspection ConstantConditions
			return this.loadedPosition.getDeliverAt();

		} else if (this.isServiceOrder()) {
			//noinspection ConstantConditions
			return this.loadedPosition.getDeliveredAt();

		} else {
			//noinspection ConstantConditions
			throw new UnsupportedOperationException("Unsupported order destination application '" + this.loadedOrder.getDestination().getApplication() + "'.");
		}
	}

	@Override
	public String getQuantity() {
		//noinspection ConstantConditions
		return this.loadedPosition.getQuantity();
	}

	/**
	 * Returns null until the order is loaded; otherwise it returns a live query over all
	 * documents, limited to the key prefix of employees in the active organization.
	 */
	@Override
	public LiveQuery getAllEmployeeLiveQuery() {

		if (this.loadedOrder == null) return null;

		Query query = this.ordersRepository.createAllDocumentsQuery();
		QueryConfigureUtils.setKeyPrefix(query,
							EmployeeKey.from("abaservice", this.preferenceManager.getActiveOrganization(), DocumentKeyType.START));

		return query.toLiveQuery();
	}

	@Override
	public LiveQuery getAllServiceObjectLiveQuery() {

		// Returns null before the order is loaded, for address types other than BETREIBER and
		// STANDORT, and when the matching address is missing.
		if (this.loadedOrder == null) return null;

		LiveQuery liveQuery = null;
		String abacusOrgId = this.preferenceManager.getActiveOrganization().getUniqueId();
		OrderManager.AbacusAddressType abacusAddressType = this.orderManager.getAbacusAddressType(this.loadedOrder);

		if (OrderManager.AbacusAddressType.BETREIBER == abacusAddressType) {
			if (this.loadedOrder.getBetreiber() == null) return null;
			//noinspection ConstantConditions
			liveQuery = this.ordersRepository.getServiceObjectByOrganizationAndBetreiber();
			// Start and end key are the same [organization ID, address ID] pair, so the query
			// matches only service objects of that exact address.
			liveQuery.setStartKey(Arrays.asList(abacusOrgId, this.loadedOrder.getBetreiber().getAbacusId()));
			liveQuery.setEndKey(Arrays.asList(abacusOrgId, this.loadedOrder.getBetreiber().getAbacusId()));

		} else if (OrderManager.AbacusAddressType.STANDORT == abacusAddressType) {
			if (this.loadedOrder.getStandort() == null) return null;
			//noinspection ConstantConditions
			liveQuery = this.ordersRepository.getServiceObjectByOrganizationAndStandort();
			liveQuery.setStartKey(Arrays.asList(abacusOrgId, this.loadedOrder.getStandort().getAbacusId()));
			liveQuery.setEndKey(Arrays.asList(abacusOrgId, this.loadedOrder.getStandort().getAbacusId()));
		}

		return liveQuery;
	}

	@NonNull
	@Override
	public ModelMapper<Employee> getEmployeeModelMapper() {
		return this.employeeModelMapper;
	}

	@NonNull
	@Override
	public ModelMapper<ServiceObject> getServiceObjectModelMapper() {
		return this.serviceObjectModelMapper;
	}

	/**
	 * Async: the result arrives in GetOrderCallBack, which sets loadedOrder and resolves the
	 * position.
	 */
	private void loadOrder() {
		GetOrder.GetOrderRequestValues requestValues = new GetOrder.GetOrderRequestValues(this.orderDocumentId);
		GetOrder getOrderUseCase = new GetOrder(this.ordersRepository);
		this.useCaseHandler.execute(getOrderUseCase, requestValues, new GetOrderCallBack());
	}

	/**
	 * Sends the changed loadedPosition object; UpdateMaterialCallBack then replaces it with the
	 * copy from the returned order.
	 */
	private void updatePosition() {

		Log.d(TAG, "Update position");
		if (null == this.loadedPosition) return;
		UpdatePosition updatePositionUseCase = new UpdatePosition(this.ordersRepository);
		UpdatePosition.RequestValues requestValues = new UpdatePosition.RequestValues(this.orderDocumentId, this.loadedPosition);
		this.useCaseHandler.execute(updatePositionUseCase, requestValues, new UpdateMaterialCallBack());
	}

	@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
	public String getQuantityAsServerFormatString(String inputValue) {
		// Double.valueOf throws NumberFormatException for text such as "abc" and accepts forms
		// such as "1e3", which becomes 1000.0 before server formatting.
		return ServerFormat.getQuantityServerNumberFormat().format(Double.valueOf(inputValue));
	}

	private boolean isViewAttached() {
		return this.editMaterialView != null;
	}

	/**
	 * When no view is attached, the position is not resolved, so loadedPosition stays null and the
	 * next start() loads again.
	 */
	private void setPosition(@NonNull Order order) {
		if (!isViewAttached()) return;

		this.editMaterialView.configureUi(order);

		// Material positions are searched first, and services only when no material matches the
		// ID.
		this.loadedPosition = this.orderManager.getMaterialByUniqueId(order, this.positionUniqueId);

		if (this.loadedPosition == null) {
			this.loadedPosition = this.orderManager.getServiceByUniqueId(order, this.positionUniqueId);
		}

		if (null != this.loadedPosition) {
			this.editMaterialView.showPosition(this.loadedPosition);
		} else {
			this.editMaterialView.showPositionMissing();
		}
	}

	/**
	 * Stores the order even when no view is attached, so a later attach() can still configure the
	 * UI.
	 */
	private class GetOrderCallBack implements UseCase.UseCaseCallback<GetOrder.GetOrderResponseValue> {

		@Override
		public void onSuccess(@NonNull GetOrder.GetOrderResponseValue response) {
			//noinspection ConstantConditions
			EditPositionPresenter.this.loadedOrder = response.getOrder();
			setPosition(loadedOrder);
		}

		@Override
		public void onError(int errorId) {
			if (!isViewAttached()) return;

			EditPositionPresenter.this.editMaterialView.showOrderMissing();
		}
	}

	/**
	 * On success the returned order becomes the cached one, and the position is resolved again
	 * from it.
	 */
	private class UpdateMaterialCallBack implements UseCase.UseCaseCallback<UpdatePosition.ResponseValue> {

		@Override
		public void onSuccess(@NonNull UpdatePosition.ResponseValue response) {
			//noinspection ConstantConditions
			EditPositionPresenter.this.loadedOrder = response.getOrder();
			setPosition(loadedOrder);
		}

		@Override
		public void onError(int errorId) {
			// Reloading replaces the in-memory edits with the stored order, so the view shows what
			// is saved.
			Log.w(TAG, "Could not update position, reloading the stored order.");
			loadOrder();
		}
	}

	private class DeletePositionOrderCallBack implements UseCase.UseCaseCallback<DeletePosition.DeletePositionResponseValue> {

		@Override
		public void onSuccess(@NonNull DeletePosition.DeletePositionResponseValue response) {
			if (!isViewAttached()) return;

			EditPositionPresenter.this.editMaterialView.positionDeleted();
		}

		@Override
		public void onError(int errorId) {
			if (!isViewAttached()) return;
			// Only this delete error is shown to the user; other delete errors pass silently.
			if (DeletePosition.ERROR_COULD_NOT_DELETE_POSITIONS == errorId) {
				EditPositionPresenter.this.editMaterialView.showCouldNotDeletePosition();
			}
		}
	}
}
