/*
 * Builds BookDataSourceImpl objects from a Firestore provider. The constructor or create() stores
 * the provider. Each get() then pulls a database from it and hands it to newInstance(), so every
 * call yields a new data source.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource;

import javax.inject.Provider;

import com.google.firebase.firestore.FirebaseFirestore;

public final class BookDataSourceImpl_Factory implements Provider {
  private final Provider<FirebaseFirestore> databaseProvider;

  public BookDataSourceImpl_Factory(Provider<FirebaseFirestore> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BookDataSourceImpl get() {
    return newInstance(databaseProvider.get());
  }

  public static BookDataSourceImpl_Factory create(Provider<FirebaseFirestore> databaseProvider) {
    return new BookDataSourceImpl_Factory(databaseProvider);
  }

  /**
   * Lets a caller that already holds a database skip the provider entirely.
   */
  public static BookDataSourceImpl newInstance(FirebaseFirestore database) {
    return new BookDataSourceImpl(database);
  }
}
