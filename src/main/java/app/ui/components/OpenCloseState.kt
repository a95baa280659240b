/*
 * A two-value flag for whether something is currently opened or closed.
 */
package app.ui.components

enum class OpenCloseState {
    Opened, Closed
}
