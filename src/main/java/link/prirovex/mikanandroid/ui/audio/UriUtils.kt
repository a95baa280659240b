/*
 * Parses a string into a Uri, giving Uri.EMPTY for null.
 */
package link.prirovex.mikanandroid.ui.audio

import android.net.Uri

fun toUriOrEmpty(uriString: String?): Uri {
    return uriString?.let { Uri.parse(it) } ?: Uri.EMPTY
}
