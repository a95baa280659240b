/*
 * Describes one selectable word with its visibility and animation direction; key joins id and
 * word, so id "3" and word "cat" give "3_cat".
 */
package app.binding

internal data class WordOrderChoiceState(
  val id: String = "",
  val word: String = "",
  val wordVisibility: WordVisibility = WordVisibility.Visible,
  val animationDirection: AnimationDirection = AnimationDirection.None
) {
  val key: String
    get() = "${id}_$word"
  val hasAnimation: Boolean
    get() = animationDirection != AnimationDirection.None
}
