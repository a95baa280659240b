// Stands for androidx.compose.ui:ui-text-google-fonts (not served): GoogleFont, GoogleFont.Provider and
// Font(googleFont, provider, weight, style). No font provider is asked: the font is read from the app's
// res/font resource named after the family ("Noto Sans JP" -> R.font.noto_sans_jp), blocking, so it
// works offline and under Robolectric; a missing resource gives null and the fallback font is used.
package androidx.compose.ui.text.googlefonts

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.ArrayRes
import androidx.compose.ui.text.font.AndroidFont
import androidx.compose.ui.text.font.FontLoadingStrategy
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.core.content.res.ResourcesCompat

data class GoogleFont(val name: String, val bestEffort: Boolean = true) {
    class Provider(
        val providerAuthority: String,
        val providerPackage: String,
        @ArrayRes val certificates: Int,
    )
}

fun Font(
    googleFont: GoogleFont,
    fontProvider: GoogleFont.Provider,
    weight: FontWeight = FontWeight.W400,
    style: FontStyle = FontStyle.Normal,
): androidx.compose.ui.text.font.Font = LocalGoogleFont(googleFont, weight, style)

private data class LocalGoogleFont(
    val googleFont: GoogleFont,
    override val weight: FontWeight,
    override val style: FontStyle,
) : AndroidFont(FontLoadingStrategy.Blocking, Loader, FontVariation.Settings()) {
    override fun toString() = "Font(${googleFont.name}, $weight, $style)"

    private object Loader : TypefaceLoader {
        override fun loadBlocking(context: Context, font: AndroidFont): Typeface? {
            val name = (font as LocalGoogleFont).googleFont.name.lowercase().replace(' ', '_')
            val id = context.resources.getIdentifier(name, "font", context.packageName)
            return if (id == 0) null else ResourcesCompat.getFont(context, id)
        }

        override suspend fun awaitLoad(context: Context, font: AndroidFont): Typeface? =
            loadBlocking(context, font)
    }
}
