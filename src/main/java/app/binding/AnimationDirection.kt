package app.binding

/** Which way a word chip of the word-order choice moves; WordOrderChoiceState names only None, its default. */
enum class AnimationDirection {
  None
}
