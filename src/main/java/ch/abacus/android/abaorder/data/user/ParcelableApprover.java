/*
 * Wraps an Approver so it can be passed in a Parcel. It writes full name, user, GUID, an optional
 * date and the reason. The protected constructor, called through CREATOR, rebuilds a new Approver
 * from those values in the same order.
 */
package ch.abacus.android.abaorder.data.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.Date;

public class ParcelableApprover implements Parcelable {

    /**
     * Holds the instance passed to the constructor, and getApprover returns that same object.
     */
    @NonNull
    private final Approver approver;

    public ParcelableApprover(@NonNull final Approver approver) {
        this.approver = approver;
    }

    @NonNull
    public Approver getApprover() {
        return approver;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // The protected constructor must read the fields in exactly this order; moving any write
        // would shift every later field on the read side.
        parcel.writeString(approver.getFullName());
        parcel.writeString(approver.getUser());
        parcel.writeString(approver.getUserGuid());
        // A presence flag precedes the date, so an approver without a date can be parceled.
        final Date at = approver.getAt();
        parcel.writeByte((byte) (at != null ? 1 : 0));
        if (at != null) {
            parcel.writeLong(at.getTime());
        }
        parcel.writeString(approver.getReason());
    }

    /**
     * Builds a fresh Approver and fills it in write order. Its date stays unset when the approver
     * had none.
     */
    protected ParcelableApprover(final Parcel parcel) {
        approver = new Approver();
        approver.setFullName(parcel.readString());
        approver.setUser(parcel.readString());
        approver.setUserGuid(parcel.readString());
        // The date is restored from its millisecond value only when the presence flag is set.
        if (parcel.readByte() != 0) {
            approver.setAt(new Date(parcel.readLong()));
        }
        approver.setReason(parcel.readString());
    }

    public static final Creator<ParcelableApprover> CREATOR =
            new Creator<ParcelableApprover>() {
                @Override
                public ParcelableApprover createFromParcel(final Parcel parcel) {
                    return new ParcelableApprover(parcel);
                }

                @Override
                public ParcelableApprover[] newArray(final int size) {
                    return new ParcelableApprover[size];
                }
            };
}
