/*
 * Wraps convertToULID as a String-to-String function object.
 */
package link.prirovex.mikanandroid.ui.four_choices

import app.util.convertToULID

internal object ConvertToUlidReference : (String) -> String {
    override fun invoke(value: String): String = convertToULID(value)
}
