package di;

import javax.inject.Provider;

/**
 * A {@link Provider} subtype that adds no methods of its own.
 */
public interface ScopedProvider<T> extends Provider<T> {}
