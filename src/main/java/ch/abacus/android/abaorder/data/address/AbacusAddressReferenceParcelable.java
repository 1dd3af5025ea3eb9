/*
 * Carries an address reference's id and label through Android parcels. The public constructor
 * copies both values from any reference, writeToParcel writes them, and CREATOR reads them back
 * through the protected constructor. getCustomerReference rebuilds a plain CustomerReference from
 * the stored values.
 */
package ch.abacus.android.abaorder.data.address;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.address.customer.CustomerReference;

public class AbacusAddressReferenceParcelable extends CustomerReference implements Parcelable {
    public static final Creator<AbacusAddressReferenceParcelable> CREATOR = new Creator<AbacusAddressReferenceParcelable>() {
        @Override
        public AbacusAddressReferenceParcelable createFromParcel(final Parcel in) {
            return new AbacusAddressReferenceParcelable(in);
        }

        @Override
        public AbacusAddressReferenceParcelable[] newArray(final int size) {
            return new AbacusAddressReferenceParcelable[size];
        }
    };

    private final String abacusId;
    private final String label;

    public AbacusAddressReferenceParcelable(@NonNull final AbacusAddressReference reference) {
        super();

        this.abacusId = reference.getAbacusId();
        this.label = reference.getLabel();
    }

    protected AbacusAddressReferenceParcelable(final Parcel in) {
        super();

        // The reads must follow the same order as writeToParcel, id first and then label; if
        // either side changes order, the two values are swapped.
        this.abacusId = in.readString();
        this.label = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.abacusId);
        dest.writeString(this.label);
    }

    public AbacusAddressReference getCustomerReference() {
        final AbacusAddressReference result = new CustomerReference();

        result.setAbacusId(this.abacusId);
        result.setLabel(this.label);

        return result;
    }
}
