/*
 * Five session modes; applyPlaybackMode in the settings view model picks one.
 */
package prirovex.ui.testsetting

enum class TestMode {
    TEST,
    LEARN,
    SPEAKING,
    EXAM,
    PRACTICE
}
