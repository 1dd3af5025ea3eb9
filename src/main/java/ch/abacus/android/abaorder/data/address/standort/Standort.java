package ch.abacus.android.abaorder.data.address.standort;

import ch.abacus.android.abaorder.data.address.AbacusAddress;

/**
 * Standort address document; its fields are those of {@link AbacusAddress}, the class tells the kind
 * of address apart.
 */
public class Standort extends AbacusAddress {
}
