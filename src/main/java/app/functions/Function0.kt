/*
 * Declares a zero-argument function type whose invoke returns a covariant result R.
 */
package app.functions

interface Function0<out R> : Function<R> {
    operator fun invoke(): R
}
