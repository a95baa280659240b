/*
 * Maps a raw proficiency string from the server to the Proficiency enum by comparing it with each
 * constant's rawValue.
 */
package app.graphql

import app.study.input.Proficiency

// Unknown raw values fall back to NONE.
fun String.toProficiency() : Proficiency {
    // Matching is exact string equality, so a value that differs only in case takes the else
    // branch.
    return when(this) {
        Proficiency.NONE.rawValue -> {
            Proficiency.NONE
        }
        Proficiency.WEAK.rawValue -> {
            Proficiency.WEAK
        }
        Proficiency.UNCERTAIN.rawValue -> {
            Proficiency.UNCERTAIN
        }
        Proficiency.CERTAIN.rawValue -> {
            Proficiency.CERTAIN
        }
        Proficiency.PERFECT.rawValue -> {
            Proficiency.PERFECT
        }
        else -> {
            Proficiency.NONE
        }
    }
}
