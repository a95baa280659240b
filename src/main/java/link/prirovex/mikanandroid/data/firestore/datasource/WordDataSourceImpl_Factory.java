/*
 * Delivers WordDataSourceImpl objects for injection. get obtains a FirebaseFirestore from the held
 * provider and passes it to newInstance, and create wraps a provider in a new factory.
 */
package link.prirovex.mikanandroid.data.firestore.datasource;

import com.google.firebase.firestore.FirebaseFirestore;

import javax.inject.Provider;

public final class WordDataSourceImpl_Factory implements Provider<WordDataSourceImpl> {
  private final Provider<FirebaseFirestore> databaseProvider;

  public WordDataSourceImpl_Factory(Provider<FirebaseFirestore> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WordDataSourceImpl get() {
    // A new WordDataSourceImpl is produced per call; the factory itself stores no instance.
    return newInstance(databaseProvider.get());
  }

  public static WordDataSourceImpl_Factory create(Provider<FirebaseFirestore> databaseProvider) {
    return new WordDataSourceImpl_Factory(databaseProvider);
  }

  public static WordDataSourceImpl newInstance(FirebaseFirestore database) {
    return new WordDataSourceImpl(database);
  }
}
