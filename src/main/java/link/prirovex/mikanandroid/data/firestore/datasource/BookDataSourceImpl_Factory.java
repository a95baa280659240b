/*
 * Supplies BookDataSourceImpl objects for dependency injection by pulling a FirebaseFirestore from
 * the held provider. The static create builds the factory, and get delegates to newInstance, which
 * can also build a data source directly from a database.
 */
package link.prirovex.mikanandroid.data.firestore.datasource;

import com.google.firebase.firestore.FirebaseFirestore;

import javax.inject.Provider;

public final class BookDataSourceImpl_Factory implements Provider<BookDataSourceImpl> {
  private final Provider<FirebaseFirestore> databaseProvider;

  public BookDataSourceImpl_Factory(Provider<FirebaseFirestore> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BookDataSourceImpl get() {
    // Each call builds a new data source; nothing is cached here.
    return newInstance(databaseProvider.get());
  }

  public static BookDataSourceImpl_Factory create(Provider<FirebaseFirestore> databaseProvider) {
    return new BookDataSourceImpl_Factory(databaseProvider);
  }

  public static BookDataSourceImpl newInstance(FirebaseFirestore database) {
    return new BookDataSourceImpl(database);
  }
}
