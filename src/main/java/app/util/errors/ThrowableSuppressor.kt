/*
 * Calls Throwable.addSuppressed through reflection to attach one throwable to another. The method
 * is looked up once, in a nested object set up on first use, and the call does nothing when it is
 * absent. It also supplies a DefaultReporter, and both members are open for subclasses to
 * override.
 */
package app.util.errors

import reporter.DefaultReporter
import reporter.Reporter

open class ThrowableSuppressor {
  open fun addSuppressed(cause: Throwable, exception: Throwable) {
    SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
  }

  // Looked up by reflection; each stays null when Throwable has no such method.
  private object SuppressedMethods {
    @JvmField
    val addSuppressedMethod =
      Throwable::class.java.methods.find { method ->
        method.name == "addSuppressed" && method.parameterTypes.single() == Throwable::class.java
      }

    @JvmField
    @Suppress("UNUSED")
    val getSuppressedMethod = Throwable::class.java.methods.find { method -> method.name == "getSuppressed" }
  }

  open fun createReporter(): Reporter = DefaultReporter()
}
