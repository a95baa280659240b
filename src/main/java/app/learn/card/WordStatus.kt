/*
 * Maps the two word statuses to the theme color, drawable id and label string id used to draw each
 * one.
 */
package app.learn.card

import androidx.compose.ui.graphics.Color
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.KnownColor
import link.prirovex.mikanandroid.compose.theme.UnknownColor

internal enum class WordStatus(val color: Color, val icon: Int, val label: Int) {
    Known(KnownColor, DrawableIds.ic_known, ResourceIds.label_known),
    UnKnown(UnknownColor, DrawableIds.ic_unknown, ResourceIds.label_unknown),
}
