package random2

import java.util.Random

/**
 * A random source whose [Random] instance is supplied by a [ThreadLocalHolder].
 */
internal class ThreadLocalRandomSource() : RandomBase() {
    private val holder = ThreadLocalHolder()
    /**
     * Each read goes through the holder; no instance is cached here.
     */
    override val impl: Random get() = holder.get()
}
