/*
 * Declares the order screen's injection entry point, built from ApplicationComponent plus
 * OrderPresenterModule, which fills an OrderActivity's injected members.
 */
package ch.abacus.android.abaorder.feature.order.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.feature.order.OrderActivity;
import ch.abacus.android.abaorder.util.dagger.scope.ForFragment;

import dagger.Component;

@ForFragment
@Component(dependencies = ApplicationComponent.class, modules = OrderPresenterModule.class)
public interface OrderComponent {

    void inject(OrderActivity activity);
    
}
