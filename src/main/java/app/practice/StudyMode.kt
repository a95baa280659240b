/*
 * Closed set of two study modes, Practice and Sound, usable in an exhaustive when.
 */
package app.practice

sealed class StudyMode {
    data object Practice : StudyMode()
    data object Sound : StudyMode()
}
