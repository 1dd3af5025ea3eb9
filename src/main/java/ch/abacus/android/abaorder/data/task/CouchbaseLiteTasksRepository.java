package ch.abacus.android.abaorder.data.task;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.couchbaselite.CouchbaseLiteCrudRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import com.couchbase.lite.Database;

/**
 * This class is the implementation of the TasksRepository using a Couchbase Lite database.
 */
public class CouchbaseLiteTasksRepository extends CouchbaseLiteCrudRepository<Task> implements TasksRepository {

    /**
     * Instantiates a new Couchbase lite task repository.
     *
     * @param database The couchbase database to be used as datastore.
     * @param mapper An object mapper to convert JSON data from Couchbase to an object of the specified type
     */
    public CouchbaseLiteTasksRepository(@NonNull Database database, @NonNull ModelMapper<Task> mapper) {

        // All CRUD behaviour comes from the base class; the mapper turns stored JSON into Task
        // objects.
        super(database, mapper);

    }
}
