/*
 * Placeholder Main dispatcher whose immediate getter throws the missing-module
 * IllegalStateException.
 */
package app.coroutines2

import app.coroutines.Delay
import app.coroutines.MainCoroutineDispatcher

internal class MissingMainDispatcher : MainCoroutineDispatcher(), Delay {

    override val immediate: MainCoroutineDispatcher
        get() = throwMissingDispatcher()

}
