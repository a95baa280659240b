/*
 * Supplies the app's downloadable fonts (Nunito and Noto Sans JP, fetched through the Google Play
 * services font provider) and exposes the current AppColors that AppTheme places in the
 * composition local. Many properties here are aliases for the same three functions: getLocalTheme
 * for colors, and getNunitoFontList and getNotoSansJpFontList for fonts. It also builds Material
 * button and switch colors from that palette. Anything read through getLocalTheme must be called
 * inside an AppTheme content block, so that it sees the palette AppTheme provided.
 */
package link.prirovex.mikanandroid.compose.theme

import android.content.Context
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import link.prirovex.mikanandroid.R

/**
 * アプリで使用するフォント定義
 */
object AppFonts {
    /**
     * Provider authority, provider package and certificate array resource shared by every Font in
     * both families, so all weights are downloaded through the same Play services provider.
     */
    private val FontProvider = GoogleFont.Provider(
        "com.google.android.gms.fonts",
        "com.google.android.gms",
        R.array.com_google_android_gms_fonts_certs,
    )

    /**
     * Font name as requested from the provider; the Nunito family is built from it.
     */
    private val NunitoFont =
        GoogleFont(
            name = "Nunito",
        )

    private val NotoSansJpFont =
        GoogleFont(
            name = "Noto Sans JP",
        )

    fun initialize(context: Context) {
    }

    /**
     * Reads the AppColors provided by the nearest enclosing AppTheme; it only reads the local,
     * hence ReadOnlyComposable.
     */
    @Composable
    @ReadOnlyComposable
    fun getLocalTheme(): AppColors = ThemeStateInstance.current

    /** The same colors under the names the screens read them by. */
    val localTheme: AppColors @JvmName("localTheme") @Composable @ReadOnlyComposable get() = getLocalTheme()
    /**
     * colors, theme, current and base all return the same getLocalTheme result.
     */
    val colors: AppColors @Composable @ReadOnlyComposable get() = getLocalTheme()
    val theme: AppColors @Composable @ReadOnlyComposable get() = getLocalTheme()
    /** The same colors, as the book detail's chapter lists call them (AppFonts.theme()). */
    @Composable
    @ReadOnlyComposable
    fun theme(): AppColors = getLocalTheme()
    val current: AppColors @Composable @ReadOnlyComposable get() = getLocalTheme()
    val base: AppColors @Composable @ReadOnlyComposable get() = getLocalTheme()
    /**
     * Each font getter calls the builder function, so every read constructs a new FontFamily
     * rather than returning a cached one.
     */
    val nunitoFontList: FontFamily @JvmName("nunitoFontList") get() = getNunitoFontList()
    val nunitoFont: FontFamily get() = getNunitoFontList()
    val notoSansJpFontList: FontFamily @JvmName("notoSansJpFontList") get() = getNotoSansJpFontList()
    val fontFamily: FontFamily get() = getNotoSansJpFontList()
    // the font resource of the four-choice quiz's question text
    val question: Int get() = R.font.noto_sans_jp

    /**
     * Despite its name, this returns ButtonColors: enabled buttons use strongText as the
     * background and weakText as the content; disabled buttons use backgroundColor as the
     * background and keep weakText as the content.
     */
    @Composable
    fun getTypography() =
        ButtonDefaults.buttonColors(
            backgroundColor = getLocalTheme().strongText,
            contentColor = getLocalTheme().weakText,
            disabledBackgroundColor = getLocalTheme().backgroundColor,
            disabledContentColor = getLocalTheme().weakText,
        )

    /**
     * One Font entry per weight from W200 to W900 in steps of 100, eight in all, each fetched from
     * the same provider.
     */
    fun getNunitoFontList(): FontFamily =
        FontFamily(
            Font(
                NunitoFont,
                FontProvider,
                FontWeight.W200,
            ),
            Font(
                NunitoFont,
                FontProvider,
                FontWeight.W300,
            ),
            Font(
                NunitoFont,
                FontProvider,
                FontWeight.W400,
            ),
            Font(
                NunitoFont,
                FontProvider,
                FontWeight.W500,
            ),
            Font(
                NunitoFont,
                FontProvider,
                FontWeight.W600,
            ),
            Font(
                NunitoFont,
                FontProvider,
                FontWeight.W700,
            ),
            Font(
                NunitoFont,
                FontProvider,
                FontWeight.W800,
            ),
            Font(
                NunitoFont,
                FontProvider,
                FontWeight.W900,
            ),
        )

    /**
     * Normal, medium and black weights are listed for Noto Sans JP; text asking for another weight
     * is matched to the nearest listed one.
     */
    fun getNotoSansJpFontList(): FontFamily =
        FontFamily(
            Font(
                NotoSansJpFont,
                FontProvider,
                FontWeight.W400,
            ),
            Font(
                NotoSansJpFont,
                FontProvider,
                FontWeight.W500,
            ),
            Font(
                NotoSansJpFont,
                FontProvider,
                FontWeight.W900,
            ),
        )

    /**
     * Despite its name, this returns SwitchColors; only the checked thumb and checked track are
     * set (both strongText), and every other state keeps the SwitchDefaults colors.
     */
    @Composable
    fun getTextStyle(): SwitchColors =
        SwitchDefaults.colors(
            checkedThumbColor = getLocalTheme().strongText,
            checkedTrackColor = getLocalTheme().strongText,
        )
}
