/*
 * Declares the Dagger component that injects OrdersActivity, drawing shared objects from
 * ApplicationComponent and the orders view from OrdersPresenterModule; DaggerOrdersComponent
 * implements it.
 */
package ch.abacus.android.abaorder.feature.orders.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;
import ch.abacus.android.abaorder.util.dagger.scope.ForFragment;

import dagger.Component;

@ForFragment
@Component(dependencies = ApplicationComponent.class, modules = OrdersPresenterModule.class)
public interface OrdersComponent {

    void inject(OrdersActivity activity);

}
