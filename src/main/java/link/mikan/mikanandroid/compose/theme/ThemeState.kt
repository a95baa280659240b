/*
 * Supplies the app colour set to Compose through a static composition local that falls back to
 * AppColors.Light when nothing provides one.
 */
package link.mikan.mikanandroid.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import link.prirovex.mikanandroid.compose.theme.AppColors

val LocalAppColors: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf { defaultAppColors() }

private fun defaultAppColors(): AppColors = lightAppColors()

fun lightAppColors(): AppColors {
  return AppColors.Light
}

fun darkAppColors(): AppColors {
  return AppColors.Dark
}
