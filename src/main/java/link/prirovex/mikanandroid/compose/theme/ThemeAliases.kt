package link.prirovex.mikanandroid.compose.theme

// Other names the screens give the app theme object (`X.colors.name`, `X.current.name`).
typealias PrirovexTheme = AppTheme
typealias DefaultTheme = AppTheme
typealias AppThemeTokens = AppTheme
typealias AppThemeValues = AppTheme
typealias LocalTheme = AppTheme
typealias OverlayTheme = AppTheme
typealias Theme = AppTheme
typealias ThemeRegistry = AppTheme
