/*
 * Builds EditPositionPresenter instances for Dagger from one Provider per constructor parameter.
 * Each get() asks every provider for a value and calls the presenter's constructor, so each call
 * returns a new presenter, which registers itself with the view it receives. create() is the
 * static entry point that wraps the nine providers in a factory.
 */
package ch.abacus.android.abaorder.feature.editposition;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.employee.Employee;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditPositionPresenter_Factory implements Factory<EditPositionPresenter> {

    /**
     * Both String providers have the same type, so only their position tells them apart: the first
     * gives the order document ID and the second the position unique ID.
     */
    private final Provider<String> documentIdProvider;

    private final Provider<String> uniqueIdProvider;

    private final Provider<OrdersRepository> repositoryProvider;

    private final Provider<ModelMapper<Employee>> employeeModelMapProvider;

    private final Provider<ModelMapper<ServiceObject>> serviceObjectModelMapProvider;

    private final Provider<UseCaseHandler> ucHandlerProvider;

    private final Provider<PreferenceManager> preferenceMngrProvider;

    private final Provider<OrderManager> orderMngrProvider;

    /**
     * Supplies the view the presenter registers with in its constructor, so the view must exist
     * before get() is called.
     */
    private final Provider<EditPositionContract.View> positionViewProvider;

    /**
     * Only stores the providers; no values are requested until get() runs, so building the factory
     * does not create any dependency.
     */
    public EditPositionPresenter_Factory(Provider<String> documentIdProvider,
                                         Provider<String> uniqueIdProvider,
                                         Provider<OrdersRepository> repositoryProvider,
                                         Provider<ModelMapper<Employee>> employeeModelMapProvider,
                                         Provider<ModelMapper<ServiceObject>> serviceObjectModelMapProvider,
                                         Provider<UseCaseHandler> ucHandlerProvider,
                                         Provider<PreferenceManager> preferenceMngrProvider,
                                         Provider<OrderManager> orderMngrProvider,
                                         Provider<EditPositionContract.View> positionViewProvider) {
        this.documentIdProvider = documentIdProvider;
        this.uniqueIdProvider = uniqueIdProvider;
        this.repositoryProvider = repositoryProvider;
        this.employeeModelMapProvider = employeeModelMapProvider;
        this.serviceObjectModelMapProvider = serviceObjectModelMapProvider;
        this.ucHandlerProvider = ucHandlerProvider;
        this.preferenceMngrProvider = preferenceMngrProvider;
        this.orderMngrProvider = orderMngrProvider;
        this.positionViewProvider = positionViewProvider;
    }

    /**
     * Requests fresh values from every provider on each call; whether they are shared instances
     * depends on the providers' scoping.
     */
    @Override
    public EditPositionPresenter get() {
        // The arguments must follow the presenter's constructor order exactly, with the use case
        // handler before the preference manager; swapping the two String providers would still
        // compile but mix up the order and position IDs.
        return new EditPositionPresenter(documentIdProvider.get(),
                uniqueIdProvider.get(),
                repositoryProvider.get(),
                employeeModelMapProvider.get(),
                serviceObjectModelMapProvider.get(),
                ucHandlerProvider.get(),
                preferenceMngrProvider.get(),
                orderMngrProvider.get(),
                positionViewProvider.get());
    }

    /**
     * Static entry point that wraps the providers in the same order as the constructor and does no
     * other work.
     */
    public static Factory<EditPositionPresenter> create(Provider<String> documentIdProvider,
                                                        Provider<String> uniqueIdProvider,
                                                        Provider<OrdersRepository> repositoryProvider,
                                                        Provider<ModelMapper<Employee>> employeeModelMapProvider,
                                                        Provider<ModelMapper<ServiceObject>> serviceObjectModelMapProvider,
                                                        Provider<UseCaseHandler> ucHandlerProvider,
                                                        Provider<PreferenceManager> preferenceMngrProvider,
                                                        Provider<OrderManager> orderMngrProvider,
                                                        Provider<EditPositionContract.View> positionViewProvider) {
        return new EditPositionPresenter_Factory(documentIdProvider,
                uniqueIdProvider,
                repositoryProvider,
                employeeModelMapProvider,
                serviceObjectModelMapProvider,
                ucHandlerProvider,
                preferenceMngrProvider,
                orderMngrProvider,
                positionViewProvider);
    }
}
