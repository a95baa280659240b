package link.mikan.mikanandroid.compose.theme

import androidx.compose.ui.graphics.Color

// Written from its caller (the close icon of the book index sheet): the secondary tint.
val SecondaryColor = Color(0xFF999999)
