/*
 * Declares a one-argument function type: invoke takes a contravariant P1 and returns R.
 */
package app.functions

interface Function1<in P1, out R> : Function<R> {
    operator fun invoke(p1: P1): R
}
