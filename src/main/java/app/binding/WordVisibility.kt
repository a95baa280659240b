/*
 * Three display states a word can take in WordOrderChoiceState.
 */
package app.binding

enum class WordVisibility {
  Visible,
  InvisibleFilled,
  InvisibleTransparent
}
