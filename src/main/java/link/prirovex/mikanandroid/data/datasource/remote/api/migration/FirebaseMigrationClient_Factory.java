/*
 * Builds FirebaseMigrationClient instances for javax.inject. create stores a Context provider and
 * a FirestoreMigrationApiService provider. Each get() takes a value from both and passes them to
 * newInstance, in the order the client constructor expects.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.migration;

import javax.inject.Provider;

import android.content.Context;

public final class FirebaseMigrationClient_Factory implements Provider<FirebaseMigrationClient> {
  private final Provider<Context> contextProvider;

  private final Provider<FirestoreMigrationApiService> serviceProvider;

  public FirebaseMigrationClient_Factory(Provider<Context> contextProvider,
      Provider<FirestoreMigrationApiService> serviceProvider) {
    this.contextProvider = contextProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public FirebaseMigrationClient get() {
    // Calls both providers on every get(). Whether two clients share a Context or service object
    // therefore depends on those providers, not on this factory.
    return newInstance(contextProvider.get(), serviceProvider.get());
  }

  public static FirebaseMigrationClient_Factory create(Provider<Context> contextProvider,
      Provider<FirestoreMigrationApiService> serviceProvider) {
    return new FirebaseMigrationClient_Factory(contextProvider, serviceProvider);
  }

  public static FirebaseMigrationClient newInstance(Context context,
      FirestoreMigrationApiService service) {
    return new FirebaseMigrationClient(context, service);
  }
}
