/*
 * Gives Dagger the Couchbase Lite Database by calling the module's provideDatabase with a
 * ReplicationManager taken from its provider on every get call.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import ch.abacus.android.abaorder.feature.replication.ReplicationManager;

import com.couchbase.lite.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CouchBaseLiteModule_ProvideDatabaseFactory implements Factory<Database> {
  private final CouchBaseLiteModule module;

  private final Provider<ReplicationManager> replicationManagerProvider;

  /**
   * Only stores its arguments, so nothing is resolved until get runs.
   */
  public CouchBaseLiteModule_ProvideDatabaseFactory(
      CouchBaseLiteModule module, Provider<ReplicationManager> replicationManagerProvider) {
    this.module = module;
    this.replicationManagerProvider = replicationManagerProvider;
  }

  @Override
  public Database get() {
    // Fetches the replication manager first, then asks the module; a null result makes
    // checkNotNull throw a NullPointerException with the message below, so callers never receive
    // null.
    return Preconditions.checkNotNull(
        module.provideDatabase(replicationManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Database> create(
      CouchBaseLiteModule module, Provider<ReplicationManager> replicationManagerProvider) {
    return new CouchBaseLiteModule_ProvideDatabaseFactory(
        module, replicationManagerProvider);
  }
}
