/*
 * Three size options for buttons; the previews use S and L.
 */
package app.ui.button

enum class ButtonSize { S, M, L }
