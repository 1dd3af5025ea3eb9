/*
 * Produces a deletion marker for a material: a new Material that shares the source's unique id and
 * has status DELETED, leaving quantities, product, origin and dates null.
 */
package ch.abacus.android.abaorder.data.order.position.factory;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.position.PositionStatus;
import ch.abacus.android.abaorder.data.order.position.material.Material;

public class MaterialPositionFactory implements BasePositionFactory<Material> {

    @Override
    public Material newThumbstone(@NonNull final Material base) {
        final Material material = new Material();
        material.setUniqueId(base.getUniqueId());
        material.setStatus(PositionStatus.DELETED);
        return material;
    }
}
