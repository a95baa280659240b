/*
 * Builds WordDataSourceImpl objects from a stored Firestore provider. Each get() pulls a database
 * from it and passes it to newInstance(), giving a new data source per call.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource;

import javax.inject.Provider;

import com.google.firebase.firestore.FirebaseFirestore;

public final class WordDataSourceImpl_Factory implements Provider {
  private final Provider<FirebaseFirestore> databaseProvider;

  public WordDataSourceImpl_Factory(Provider<FirebaseFirestore> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WordDataSourceImpl get() {
    return newInstance(databaseProvider.get());
  }

  public static WordDataSourceImpl_Factory create(Provider<FirebaseFirestore> databaseProvider) {
    return new WordDataSourceImpl_Factory(databaseProvider);
  }

  /**
   * Usable directly when a database is already available, bypassing the provider.
   */
  public static WordDataSourceImpl newInstance(FirebaseFirestore database) {
    return new WordDataSourceImpl(database);
  }
}
