/*
 * Every value here is a getter or function that reads the palette on each call rather than storing
 * a color, so a palette change shows through all of these names. Many names share one value:
 * TextColor, PrimaryTextColor, TextColorPrimary, textColor and textColor() all return
 * SemanticColor.Main.light, and Background, BackgroundColor and backgroundColor() all return the
 * gray accent.
 */
package link.mikan.mikanandroid.compose.theme

import androidx.compose.ui.graphics.Color
import link.prirovex.mikanandroid.compose.theme.AccentColor as PaletteAccent
import link.prirovex.mikanandroid.compose.theme.BasePalette
import link.prirovex.mikanandroid.compose.theme.SemanticColor

// Color names the screens import from this package, each mapped onto the closest color of the app
// palette (link.prirovex.mikanandroid.compose.theme); dark theme is never on, so the light value.
val AccentBackgroundColor: Color get() = BasePalette.PrirovexOrange10.light
val AccentColor: Color get() = SemanticColor.PrirovexOrange.light
val Background: Color get() = PaletteAccent.Gray.light
val BackgroundColor: Color get() = PaletteAccent.Gray.light
val BorderColor: Color get() = BasePalette.Monotone15.light
val OnAccentColor: Color get() = SemanticColor.InvariantWhite.light
val PrimaryTextColor: Color get() = SemanticColor.Main.light
val SecondaryColor: Color get() = SemanticColor.Sub.light
val SecondaryTextColor: Color get() = SemanticColor.Sub.light
val TextColor: Color get() = SemanticColor.Main.light
val TextColorPrimary: Color get() = SemanticColor.Main.light
val TextColorSecondary: Color get() = SemanticColor.Sub.light
val TopBarBackground: Color get() = BasePalette.Monotone0.light
/**
 * Without the JvmName, this getter and BorderColor's would both compile to getBorderColor in the
 * same file class; textColor's rename below avoids the same clash with TextColor.
 */
val borderColor: Color @JvmName("borderColorValue") get() = BasePalette.Monotone15.light
val selectedColor: Color @JvmName("selectedColorValue") get() = SemanticColor.PrirovexOrange.light
val unselectedColor: Color @JvmName("unselectedColorValue") get() = SemanticColor.Hint.light
val textColor: Color @JvmName("textColorValue") get() = SemanticColor.Main.light

/**
 * The function forms give the same colors as the getters: accentColor() matches AccentColor and
 * selectedColor, all three the orange semantic color.
 */
fun accentColor(): Color = SemanticColor.PrirovexOrange.light
fun backgroundColor(): Color = PaletteAccent.Gray.light
fun bodyTextColor(): Color = SemanticColor.Main.light
fun buttonContentColor(): Color = SemanticColor.InvariantWhite.light
fun dialogBackgroundColor(): Color = BasePalette.Monotone0.light
fun iconTint(): Color = SemanticColor.Sub.light
fun indicatorActiveColor(): Color = SemanticColor.PrirovexOrange.light
/**
 * The inactive indicator uses the border's Monotone15, not the hint color that unselectedColor
 * uses.
 */
fun indicatorInactiveColor(): Color = BasePalette.Monotone15.light
fun snackbarContainerColor(): Color = SemanticColor.InvariantMain.light
fun textColor(): Color = SemanticColor.Main.light
fun titleTextColor(): Color = SemanticColor.Main.light

/** The app's fonts and colors object and theme defaults under this package's names. */
typealias AppFonts = link.prirovex.mikanandroid.compose.theme.AppFonts
/**
 * The same type that AppTheme.kt in this package aliases as AppTheme.
 */
typealias AppThemeDefaults = link.prirovex.mikanandroid.compose.theme.AppTheme
