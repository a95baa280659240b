/*
 * Companion constants for true and false, each returned unchanged by echo.
 */
package app.model

class BooleanConstants {
    companion object {
        val trueValue: Boolean = echo(true)
        val falseValue: Boolean = echo(false)

        fun echo(value: Boolean): Boolean {
            return value
        }
    }
}
