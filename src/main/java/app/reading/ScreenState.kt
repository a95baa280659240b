/*
 * A two-value state, Idle or Active, held as singleton sealed subclasses.
 */
package app.reading

sealed class ScreenState {
    object Idle : ScreenState()
    object Active : ScreenState()
}
