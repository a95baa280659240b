package app.util

import android.util.Log

// Written from their callers (the settings list): the school row's graduation label and a debug log.

/** The label a class year (the year of graduation) shows after the school name, e.g. "2027年卒". */
fun getGraduationLabel(classYear: Int): String = "${classYear}年卒"

fun logDebug(message: String) {
    Log.d("Settings", message)
}
