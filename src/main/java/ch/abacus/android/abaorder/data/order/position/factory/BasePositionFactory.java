/*
 * Contract for turning a position into its deleted counterpart of the same type.
 */
package ch.abacus.android.abaorder.data.order.position.factory;

import ch.abacus.android.abaorder.data.order.position.BasePosition;

public interface BasePositionFactory<P extends BasePosition> {

    P newThumbstone(P base);
}
