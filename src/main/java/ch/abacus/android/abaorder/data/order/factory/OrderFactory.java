/*
 * Builds a fresh Order for an organization. makeOrder sets the schema version, a newly generated
 * unique id, the service document type, CREATED status and CLIENT origin, then copies the
 * organization's identity, three AbacusConfig settings and the connected user onto the order.
 * Subclasses override makeOrder, call it first and then add their own destination.
 */
package ch.abacus.android.abaorder.data.order.factory;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderId;
import ch.abacus.android.abaorder.data.order.OrderType;
import ch.abacus.android.abaorder.data.order.Origin;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.organization.OrganizationReference;
import ch.abacus.android.abaorder.data.organization.config.AbacusConfig;
import ch.abacus.android.abaorder.util.uuid.UuidGenerator;

/**
 * Creates different orders.
 */
public abstract class OrderFactory {

    /**
     * Package-visible so subclasses in this package can reach it; each makeOrder call draws one
     * new id from it.
     */
    @NonNull
    final UuidGenerator uuidGenerator;

    /**
     * Creates a factory instance.
     *
     * @param uuidGenerator an {@link UuidGenerator} for getting uuids, must not be null.
     */
    public OrderFactory(@NonNull UuidGenerator uuidGenerator) {
        this.uuidGenerator = uuidGenerator;
    }

    /**
     * Creates an empty order with minimal required data.
     *
     * @param organization the source organization, must not be null.
     * @param schemaVersion the current schema version.
     *
     * @return an empty {@link Order}.
     */
    public Order makeOrder(@NonNull Organization organization, int schemaVersion) {
        final Order order = new Order();
        order.setSchemaVersion(schemaVersion);
        order.setUniqueId(uuidGenerator.generate());
        // The same literal is passed to OrderId.from below, so the type and the id stay in step.
        order.setType(OrderType.getDocumentType("abaservice"));
        order.setStatus(Order.Status.CREATED);
        order.setOrigin(Origin.CLIENT);
        final OrganizationReference organizationReference = new OrganizationReference();
        organizationReference.setConnectedAs(organization.getAbacusInfo().getConnectedAs());
        organizationReference.setUniqueId(organization.getUniqueId());
        organizationReference.setLabel(organization.getLabel());
        order.setOrganization(organizationReference);
        final AbacusConfig abacusConfig = organization.getAbacusConfig();
        // A new config object rather than the organization's own, so setting values on the order's
        // config cannot change the organization; only these three settings are carried over.
        final AbacusConfig clonedConfig = new AbacusConfig();
        clonedConfig.setPartialUploadAllowed(abacusConfig.isPartialUploadAllowed());
        clonedConfig.setPositionDescription1Length(abacusConfig.getPositionDescription1Length());
        clonedConfig.setPositionDescription2Length(abacusConfig.getPositionDescription2Length());
        order.setAbacusConfig(clonedConfig);
        order.setCreator(OrganizationManager.getConnectedUser(organization));
        // Has to come after setUniqueId, because the id is built from the unique id read back from
        // the order.
        order.setId(OrderId.from("abaservice", organization, order.getUniqueId()));
        return order;
    }

}
