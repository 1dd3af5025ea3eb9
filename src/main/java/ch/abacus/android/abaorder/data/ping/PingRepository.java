/*
 * Storage contract for Ping documents: create, update returning the stored model, and delete by
 * id.
 */
package ch.abacus.android.abaorder.data.ping;

import ch.abacus.android.abaorder.data.BaseRepository;

public interface PingRepository extends BaseRepository<Ping> {

    void createDocument(Ping pingModel);

    Ping updateDocument(Ping pingModel);

    boolean deleteDocument(String id);
}
