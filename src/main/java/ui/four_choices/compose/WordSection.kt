/*
 * Names five word sections as plain constants with no fields or behavior.
 */
package ui.four_choices.compose

enum class WordSection {
    NUANCE, SCENE_ONE, SCENE_TWO, ORIGIN, SYNONYMS
}
