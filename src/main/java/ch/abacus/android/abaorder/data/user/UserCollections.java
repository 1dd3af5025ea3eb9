package ch.abacus.android.abaorder.data.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.Iterator;

public class UserCollections {

    private UserCollections() {
        // Empty
    }

    /**
     * User collection contains on user by GUID.
     *
     * @param collection the collection to search.
     * @param candidate  the candidate to search.
     * @return true if collection contains the candidate.
     */
    @SuppressWarnings("all")
    public static boolean contains(@NonNull final Collection<? extends User> collection,
                                   @Nullable final User candidate) {
        // Matching is by GUID only; other fields are ignored.
        if (candidate == null) {
            // A null candidate is never contained.
            return false;
        }
        for (User user : collection) {
            // Throws if a user in the collection has a null GUID.
            if (user.getUserGuid().equals(candidate.getUserGuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the users to delete from the collection.
     *
     * @param collection the collection to remove from.
     * @param delete     users to delete.
     */
    @SuppressWarnings("all")
    public static void removeAll(@NonNull final Collection<? extends User> collection,
                                 @NonNull final Collection<? extends User> delete) {
        final Iterator<? extends User> iterator = collection.iterator();
        final Iterator<? extends User> deleteIterator = delete.iterator();
        // Loops over whichever collection is smaller, so the work is driven by the smaller side.
        if (collection.size() > delete.size()) {
            while (deleteIterator.hasNext()) {
                // Collection is larger than delete. Iterate over the users to delete.
                collection.remove(createUser(deleteIterator.next()));
            }
        } else {
            while (iterator.hasNext()) {
                // Collection is not larger than delete. Iterate over the collection.
                if (delete.contains(createUser(iterator.next()))) {
                    // Removes through the iterator so the collection is not modified during the
                    // loop.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Creates a plain user copy with the guid, full name and user of the given user.
     *
     * @param user the user to clone.
     * @return the new user.
     */
    private static User createUser(@NonNull final User user) {
        final User user1 = new User();
        user1.setUserGuid(user.getUserGuid());
        user1.setFullName(user.getFullName());
        user1.setUser(user.getUser());
        return user1;
    }
}
