/*
 * Storage contract for configuration documents, adding create and update to the base repository
 * operations.
 */
package ch.abacus.android.abaorder.data.configuration;

import ch.abacus.android.abaorder.data.BaseRepository;

public interface ConfigurationRepository extends BaseRepository<Configuration> {

    void createDocument(Configuration document);
    Configuration updateDocument(Configuration document);

}
