package link.prirovex.mikanandroid.compose.theme

import androidx.compose.ui.graphics.Color

// Written from their callers (the chapter rows of the book index sheet): the two colour names
// the theme package does not give yet.
val PrimaryText: Color = TextPrimary
val HeaderBackground = Color(0xFFF7F7F7)
