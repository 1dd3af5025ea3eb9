/*
 * Implements the ModelMapper conversions with Jackson, choosing one of two shared ObjectMappers by
 * schema version. Reading and merging take the version stored in the document's properties, while
 * writing a fresh document takes the model's own version. The static block configures both mappers
 * once with the same server date format; they differ only in the Jackson view they apply, which
 * selects the annotated fields that take part. Any version the mapper cannot place yields null
 * rather than an exception.
 */
package ch.abacus.android.abaorder.data.couchbaselite.mapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.data.document.Document;
import ch.abacus.android.abaorder.data.version.SchemaVersion;
import ch.abacus.android.abaorder.data.view.Views;
import ch.abacus.android.abaorder.util.abacus.ServerFormat;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.DateFormat;
import java.util.Map;

import javax.inject.Inject;

public class ModelMapperJackson<M extends Document> extends ModelMapper<M> {
    private static final String TAG = ModelMapperJackson.class.getName();

    /**
     * Static, so every ModelMapperJackson instance shares these two mappers, whatever its M or
     * supported version.
     */
    private static final ObjectMapper previousVersionMapper;
    private static final ObjectMapper currentVersionMapper;

    @Nullable
    @Override
    protected M convertPropertiesToModel(@Nullable Map<String, Object> properties) {
        ObjectMapper mapper = getObjectMapper(properties);
        if (mapper == null) {
            return null;
        }

        M model;
        try {
            // Jackson's convertValue reports mapping failures as IllegalArgumentException, which
            // becomes a null model here.
            model = mapper.convertValue(properties, clazz);
        } catch (IllegalArgumentException exception) {
            Log.d(TAG, "Could not convert properties to model.");
            model = null;
        }

        return model;
    }

    @Nullable
    @Override
    protected Map<String, Object> convertModelToProperties(@NonNull M model) {
        // Uses the version carried by the model, since a new document has no stored properties to
        // read it from.
        int schemaVersion = SchemaVersion.getSchemaVersion(model.getSchemaVersion());

        ObjectMapper mapper = getObjectMapper(schemaVersion);
        if (mapper == null) {
            return null;
        }

        return mapper.convertValue(model, new TypeReference<Map<String, Object>>() {});
    }

    @Nullable
    @Override
    protected Map<String, Object> convertModelToProperties(@NonNull M model, @Nullable Map<String, Object> properties) {
        // Unlike the single-argument variant, the version comes from the existing document, so a
        // merge writes in the document's stored schema; with null properties nothing is written.
        ObjectMapper mapper = getObjectMapper(properties);
        if (mapper == null) {
            return null;
        }

        return mapper.convertValue(model, new TypeReference<Map<String, Object>>() {});
    }

    @Nullable
    private ObjectMapper getObjectMapper(@Nullable Map<String, Object> properties) {
        if (properties == null) {
            return null;
        }

        int schemaVersion = getSchemaVersion(properties);

        return getObjectMapper(schemaVersion);
    }

    /**
     * Worked example with supportedSchemaVersion 3: version 3 gives the current mapper, 2 and 1
     * give the previous mapper, and 0 or 4 give null.
     */
    private ObjectMapper getObjectMapper(int schemaVersion) {
        if (schemaVersion > 1) {
            if (schemaVersion == supportedSchemaVersion) {
                return currentVersionMapper;
            } else if (schemaVersion == supportedSchemaVersion - 1) {
                return previousVersionMapper;
            }
        } else if (schemaVersion == 1) {
            return previousVersionMapper;
        }

        return null;

    }
    
    @Inject
    public ModelMapperJackson(int supportedSchemaVersion, Class<? extends M> clazz) {
        super(supportedSchemaVersion, clazz);
    }

    static {
        previousVersionMapper = new ObjectMapper();
        currentVersionMapper = new ObjectMapper();

        // Both mappers share this date format, so dates use one format whichever version a
        // document has.
        DateFormat dateFormat = ServerFormat.getDateFormat();
        previousVersionMapper.setDateFormat(dateFormat);
        currentVersionMapper.setDateFormat(dateFormat);

        // Serialization and deserialization configs are set separately, so the view applies both
        // when writing and when reading.
        previousVersionMapper.setConfig(previousVersionMapper.getSerializationConfig().withView(Views.PreviousVersion.class));
        previousVersionMapper.setConfig(previousVersionMapper.getDeserializationConfig().withView(Views.PreviousVersion.class));

        currentVersionMapper.setConfig(currentVersionMapper.getSerializationConfig().withView(Views.CurrentVersion.class));
        currentVersionMapper.setConfig(currentVersionMapper.getDeserializationConfig().withView(Views.CurrentVersion.class));
    }
}
