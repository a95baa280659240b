/*
 * Supplies Compose Saver objects built from a pair of lambdas, plus one shared identity saver that
 * is cast to any type.
 */
package saveable

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

object AutoSavers {
    // Saves and restores values unchanged.
    private val AutoSaver: Saver<Any?, Any> =
        autoSaver(
            save = { it },
            restore = { it })

    /**
     * The cast is unchecked, and every T gets the same identity instance, so values must already
     * be storable in saved state.
     */
    fun <T> autoSaver(): Saver<T, Any> =
        AutoSaver as Saver<T, Any>

    fun <Original, Saveable : Any> autoSaver(
        save: SaverScope.(Original) -> Saveable?,
        restore: (Saveable) -> Original?
    ): Saver<Original, Saveable> =
        object : Saver<Original, Saveable> {
            override fun SaverScope.save(value: Original): Saveable? = save.invoke(this, value)
            override fun restore(value: Saveable): Original? = restore.invoke(value)
        }
}
