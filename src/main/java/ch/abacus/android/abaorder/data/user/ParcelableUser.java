/*
 * Wraps a User so it can be passed in a Parcel, writing its full name, user and GUID as three
 * strings and rebuilding a new User from them in the same order.
 */
package ch.abacus.android.abaorder.data.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class ParcelableUser implements Parcelable {

    @NonNull
    private final User user;

    /**
     * Keeps the given instance, and getUser returns that same object.
     */
    public ParcelableUser(@NonNull final User user) {
        this.user = user;
    }

    @NonNull
    public User getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        // Zero since the parcel holds only strings.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // The constructor below reads these three strings in this order, so both sides must change
        // together.
        parcel.writeString(user.getFullName());
        parcel.writeString(user.getUser());
        parcel.writeString(user.getUserGuid());
    }

    protected ParcelableUser(final Parcel parcel) {
        user = new User();
        user.setFullName(parcel.readString());
        user.setUser(parcel.readString());
        user.setUserGuid(parcel.readString());
    }

    public static final Creator<ParcelableUser> CREATOR =
            new Creator<ParcelableUser>() {
                @Override
                public ParcelableUser createFromParcel(final Parcel parcel) {
                    return new ParcelableUser(parcel);
                }

                @Override
                public ParcelableUser[] newArray(final int size) {
                    return new ParcelableUser[size];
                }
            };
}
