package link.prirovex.mikanandroid.compose.theme

import androidx.compose.ui.graphics.Color

// Written from their callers (the book index sheet and its chapter rows): fixed colours of the
// book screens, used outside AppTheme.colors.
val TextPrimary = Color(0xFF333333)
val PrimaryText = TextPrimary
val SelectedColor = Color(0xFFFF8A00)
val HeaderBackground = Color(0xFFF7F7F7)
val ImagePlaceholder = Color(0xFFE0E0E0)
val TagBackground = Color(0xFFF2F2F2)
val TagText = Color(0xFF666666)
