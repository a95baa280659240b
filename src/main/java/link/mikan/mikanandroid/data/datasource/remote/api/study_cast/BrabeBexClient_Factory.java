package link.mikan.mikanandroid.data.datasource.remote.api.study_cast;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds a new BrabeBexClient on every get() call, reading the service from its provider each
 * time, so no instance is cached here.
 */
public final class BrabeBexClient_Factory implements Factory {
  private final Provider<BrabeBexApiService> serviceProvider;

  public BrabeBexClient_Factory(Provider<BrabeBexApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public BrabeBexClient get() {
    return newInstance(serviceProvider.get());
  }

  public static BrabeBexClient_Factory create(Provider<BrabeBexApiService> serviceProvider) {
    return new BrabeBexClient_Factory(serviceProvider);
  }

  /**
   * Direct construction path that skips the provider, for callers already holding a service.
   */
  public static BrabeBexClient newInstance(BrabeBexApiService service) {
    return new BrabeBexClient(service);
  }
}
