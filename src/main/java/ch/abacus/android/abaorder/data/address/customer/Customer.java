package ch.abacus.android.abaorder.data.address.customer;

import ch.abacus.android.abaorder.data.address.AbacusAddress;

/**
 * Customer address document; its fields are those of {@link AbacusAddress}, the class tells the kind
 * of address apart.
 */
public class Customer extends AbacusAddress {
}
