/*
 * Stores configuration models in a Couchbase Lite database and leaves the conversion between model
 * and document to the injected mapper. Both operations reject a model whose id is null or empty
 * before they touch the database.
 */
package ch.abacus.android.abaorder.data.configuration;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.couchbaselite.CouchbaseLiteBaseRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;

import org.apache.commons.lang3.StringUtils;

public class CouchbaseLiteConfigurationRepository extends CouchbaseLiteBaseRepository<Configuration> implements ConfigurationRepository {

    public CouchbaseLiteConfigurationRepository(@NonNull Database database,
                                                @NonNull ModelMapper<Configuration> modelMapper) {
        super(database, modelMapper);
    }

    @Override
    public void createDocument(@NonNull final Configuration model) {
        if(StringUtils.isEmpty(model.getId())) {
            throw new IllegalArgumentException("The configuraiton document id must not be null or blank!");
        }

        final Document document = database.getDocument(model.getId());
        modelMapper.mapModelToDocument(document, model);
    }

    @Override
    public Configuration updateDocument(@NonNull final Configuration model) {
        if(StringUtils.isEmpty(model.getId())) {
            throw new IllegalArgumentException("The configuration document id must not be null or blank!");
        }

        final Document document = database.getExistingDocument(model.getId());
        if(document == null) {
            return null;
        }

        modelMapper.updateDocumentFromModel(document, model);
        return this.get(model.getId());
    }
}
