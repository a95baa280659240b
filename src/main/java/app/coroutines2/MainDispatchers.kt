package app.coroutines2

import app.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

// Never returns normally: rethrows [cause] when there is one, otherwise reports the missing Main dispatcher.
internal fun rethrowOrMissing(cause: Throwable? = null, dispatcherName: String? = null): MissingMainDispatcher {
    // A non-null cause is rethrown as-is, so a factory's own failure wins over the generic
    // missing-module message.
    if (cause != null) throw cause
    throwMissingDispatcher()
}

/**
 * Checks whether the immediate form of [dispatcher] is the missing-dispatcher placeholder.
 */
fun isMissingDispatcher(dispatcher: MainCoroutineDispatcher): Boolean {
    // A MissingMainDispatcher is matched directly, because its immediate getter throws.
    return dispatcher is MissingMainDispatcher || dispatcher.immediate is MissingMainDispatcher
}

/**
 * Always throws an [IllegalStateException] telling that the module with the Main dispatcher is missing.
 */
fun throwMissingDispatcher(): Nothing =
    throw IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'")

/**
 * Creates the dispatcher of this factory; a failure is rethrown.
 */
fun MainDispatcherFactory.tryCreateDispatcher(factories: List<MainDispatcherFactory>): MainCoroutineDispatcher {
    return try {
        createDispatcher(factories)
    } catch (e: Throwable) {
        // Because e is never null, this always rethrows e; the catch still type-checks since
        // rethrowOrMissing never returns normally.
        rethrowOrMissing(e, hintOnError())
    }
}
