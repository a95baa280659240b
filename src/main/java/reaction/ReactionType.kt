/*
 * Enumerates the fixed set of reaction kinds, ending with four _LANDSCAPE entries.
 */
package reaction

/**
 * Declaration order defines ordinal and values() order, so inserting an entry mid-list shifts
 * every later ordinal.
 */
enum class ReactionType {
    SMILE,
    GLAD,
    SUNGLASSES,
    FIGHT,
    FIGHT_ON_TIME,
    HIDE,
    SPARKLES,
    HEART,
    WINK,
    WINK_SWAY,
    AWARENESS_RIGHT,
    AWARENESS_LEFT,
    IMPRESSED,
    YABAI,
    HAPPY,
    NETWORK,
    SORRY,
    SQUEEZE_EYES_AND_SORRY,
    SHOCKED,
    SLEEP,
    SPOONY,
    EXCITEMENT_KIRA,
    KIRA_KIRA,
    WINK_WITHOUT_SWAY,
    WINK_KIRA,
    SURPRISE,
    SLEEPY,
    SPOONY_KIRA,
    CUTE_EYE,
    FIGHT_NO_PAPER,
    GOAL_LANDSCAPE,
    CHEER_LANDSCAPE,
    SUNGLASSES_LANDSCAPE,
    KIRA_LANDSCAPE,
}
