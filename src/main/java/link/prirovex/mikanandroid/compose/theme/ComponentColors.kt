/*
 * Gives the shared components their colors in two forms. Top-level values are fixed to light
 * palette entries of SemanticColor and BasePalette, so they stay the same whatever AppTheme
 * provides. Read-only composable getters each return one field of AppTheme.colors, so they follow
 * the enclosing theme's palette and must be called during composition.
 */
package link.prirovex.mikanandroid.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

// Fixed colors the shared components read outside a composition: the light palette's values.
val TextColor: Color = SemanticColor.Main.light
val BorderColor: Color = BasePalette.Monotone15.light
val SliderAccentColor: Color = SemanticColor.PrirovexOrange.light
/**
 * Same palette entry as BorderColor, so the switch track and the borders change together.
 */
val SwitchTrackColor: Color = BasePalette.Monotone15.light
val SwitchLabelColor: Color = SemanticColor.Main.light
/**
 * Same orange entry as SliderAccentColor.
 */
val speedButtonColor: Color = SemanticColor.PrirovexOrange.light

// Colors of the current AppTheme under the names the shared components call.
@Composable @ReadOnlyComposable fun dialogTitleColor(): Color = AppTheme.colors.textPrimary
@Composable @ReadOnlyComposable fun dialogMessageColor(): Color = AppTheme.colors.textSecondary
@Composable @ReadOnlyComposable fun dialogConfirmColor(): Color = AppTheme.colors.primary
/**
 * Reads the same textSecondary as dialogMessageColor, while the confirm action uses primary.
 */
@Composable @ReadOnlyComposable fun dialogDismissColor(): Color = AppTheme.colors.textSecondary
@Composable @ReadOnlyComposable fun selectedChipColor(): Color = AppTheme.colors.primary
@Composable @ReadOnlyComposable fun unselectedChipColor(): Color = AppTheme.colors.monotone4
@Composable @ReadOnlyComposable fun titleTextColor(): Color = AppTheme.colors.textPrimary
/**
 * Reads the same textPrimary as titleTextColor and primaryTextColor.
 */
@Composable @ReadOnlyComposable fun bodyTextColor(): Color = AppTheme.colors.textPrimary
@Composable @ReadOnlyComposable fun buttonTextColor(): Color = AppTheme.colors.onPrimary
@Composable @ReadOnlyComposable fun primaryTextColor(): Color = AppTheme.colors.textPrimary
@Composable @ReadOnlyComposable fun highlightTextColor(): Color = AppTheme.colors.primary
@Composable @ReadOnlyComposable fun headerTextColor(): Color = AppTheme.colors.textSecondary
@Composable @ReadOnlyComposable fun dividerColor(): Color = AppTheme.colors.divider
