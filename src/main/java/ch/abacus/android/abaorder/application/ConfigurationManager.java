package ch.abacus.android.abaorder.application;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.configuration.BuildSchemaVersions;
import ch.abacus.android.abaorder.data.configuration.Configuration;
import ch.abacus.android.abaorder.data.configuration.ConfigurationId;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.feature.notification.manager.AbaOrderNotificationManager;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;

/**
 * Reads the cloud configuration document of the current database and derives from it the schema
 * versions new documents are built with.
 */
public class ConfigurationManager {

    private static final String APPLICATION = "abaservice";

    @NonNull
    private final ModelMapper<Configuration> modelMapper;

    @Nullable
    private Database database;

    public ConfigurationManager(@NonNull Context context,
                                @NonNull ModelMapper<Configuration> modelMapper,
                                @NonNull AbaOrderNotificationManager abaOrderNotificationManager) {
        this.modelMapper = modelMapper;
    }

    /**
     * Set by the replication manager whenever it switches the database.
     */
    public void setDatabase(@NonNull Database database) {
        this.database = database;
    }

    /**
     * The replicated configuration, or null while none has arrived.
     */
    @Nullable
    public Configuration getCurrentConfiguration() {
        // Before setDatabase is first called there is nothing to read. That case is reported the
        // same way as a missing document.
        if (database == null) {
            return null;
        }
        // getExistingDocument returns null for an absent id instead of creating an empty document,
        // so reading never writes.
        final Document document = database.getExistingDocument(ConfigurationId.from(APPLICATION));
        return document == null ? null : modelMapper.getModelForDocument(document);
    }

    /**
     * The schema version to write a new document of the given kind with ("organization" or
     * "task").
     */
    public int getBuildSchemaVersion(@NonNull String schema) {
        // The configuration may be null here and is passed on unchanged. It is read before the
        // switch, so an unknown schema still reads the database before it throws.
        final Configuration configuration = getCurrentConfiguration();
        switch (schema) {
            case "organization":
                return BuildSchemaVersions.getOrganizationSchemaVersion(configuration);
            case "task":
                return BuildSchemaVersions.getTaskSchemaVersion(configuration);
            default:
                // Matching is exact and case-sensitive, so "Task" lands here. A null schema throws
                // NullPointerException at the switch instead.
                throw new IllegalArgumentException("No build schema version for " + schema);
        }
    }
}
