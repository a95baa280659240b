/*
 * Renders a debug catalogue of the app's theme. DebugScreen reads state from an activity-scoped
 * view model and passes it to DebugContent, which wraps everything in AppTheme with the dark or
 * light palette chosen by uiState.isDarkMode. The grid shows a typography item, then four
 * collapsible colour sections built by DebugSection, then more samples from DebugComposables2.
 * Each DebugSection gets an enum's entries and a lambda that picks an entry's dark or light
 * colour, so one mode flag decides both the active theme and which colour variant is previewed.
 */
package link.prirovex.mikanandroid.ui.debug

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AccentColor
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.BasePalette
import link.prirovex.mikanandroid.compose.theme.GradationColor
import link.prirovex.mikanandroid.compose.theme.LocalTheme
import link.prirovex.mikanandroid.compose.theme.SemanticColor
import link.prirovex.mikanandroid.compose.theme.darkPalette
import link.prirovex.mikanandroid.compose.theme.lightPalette

// region DebugScreen UI

@Composable
fun DebugContent(
    uiState: DebugUiState,
    onBack: () -> Unit = {},
    onNavigationClick: (() -> Unit)? = null,
) = AppTheme(palette = if (uiState.isDarkMode) darkPalette() else lightPalette()) {
    // The safeDrawing insets padding keeps the top bar and grid clear of the status bar,
    // navigation bar and display cutouts.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        topBar = {
            TopAppBar(
                title = {
                    DebugComposables2.title()
                },
                modifier = Modifier.fillMaxWidth(),
                // The navigation slot is left out entirely when no handler is given.
                navigationIcon = onNavigationClick?.let { onClick ->
                    @Composable {
                        // This icon always uses the light-mode drawable, whatever the current mode
                        // is.
                        IconButton(onClick = onClick) {
                            Icon(
                                painterResource(DrawableIds.iconLightMode),
                                null,
                                tint = LocalTheme.colors.onSurface,
                            )
                        }
                    }
                },
                actions = {
                    IconButton(onClick = onBack) {
                        // The action button runs onBack, which DebugScreen wires to the view
                        // model's reset.
                        Icon(
                            painterResource(when {
                                // The icon follows the current mode: the dark-mode drawable when
                                // isDarkMode is true, otherwise the light-mode one.
                                uiState.isDarkMode -> DrawableIds.iconDarkMode
                                else -> DrawableIds.iconLightMode
                            }),
                            null,
                            tint = LocalTheme.colors.onSurface,
                        )
                    }
                },
                backgroundColor = LocalTheme.colors.surface,
                elevation = 0.dp,
            )
        },
        backgroundColor = LocalTheme.colors.background,
    ) { innerPadding ->
        LazyVerticalGrid(
            columns = GridCells.Adaptive(150.dp),
            modifier = Modifier.padding(innerPadding),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // maxCurrentLineSpan makes every item take a whole row, so the adaptive columns never
            // place items side by side. For example, at 360dp of width, 328dp remain after the
            // 16dp side padding. That gives (328 + 8) / (150 + 8) = 2 columns, and each item spans
            // both.
            item(span = { GridItemSpan(maxCurrentLineSpan) }) {
                DebugComposables2.typographyItem()
            }
            item(span = { GridItemSpan(maxCurrentLineSpan) }) {
                DebugSection(
                    "Surface",
                    BasePalette.entries,
                ) {
                    // Chooses the entry's dark colour in dark mode and its light colour otherwise,
                    // so the swatches match the palette AppTheme is using.
                    if (uiState.isDarkMode) it.dark else it.light
                }
            }
            item(span = { GridItemSpan(maxCurrentLineSpan) }) {
                DebugSection(
                    "Background",
                    AccentColor.entries,
                ) {
                    if (uiState.isDarkMode) it.dark else it.light
                }
            }
            item(span = { GridItemSpan(maxCurrentLineSpan) }) {
                DebugSection(
                    "Gradiation",
                    GradationColor.entries,
                ) {
                    if (uiState.isDarkMode) it.dark else it.light
                }
            }
            item(span = { GridItemSpan(maxCurrentLineSpan) }) {
                DebugSection(
                    "Text",
                    SemanticColor.entries,
                    textSample = true,
                ) {
                    if (uiState.isDarkMode) it.dark else it.light
                }
            }
            item(span = { GridItemSpan(maxCurrentLineSpan) }) {
                DebugComposables2.filledIcon()
            }
            item(span = { GridItemSpan(maxCurrentLineSpan) }) {
                DebugComposables2.compactExpandableSwitch()
            }
        }
    }
}

/**
 * Shows a card whose title row toggles a list of entries. Each entry is drawn as its name followed
 * by either a sample line of text in its colour or a full-width swatch. colorOf is called once for
 * each entry on every recomposition of the expanded list.
 */
@Composable
private fun <T : Enum<T>> DebugSection(
    label: String,
    entries: List<T>,
    textSample: Boolean = false,
    colorOf: (T) -> Color,
) {
    // The expanded flag is kept with remember, not rememberSaveable, so each section starts
    // collapsed again after a configuration change. Each section keeps its own flag.
    var expanded by remember { mutableStateOf(false) }
    Card(
        shape = RoundedCornerShape(16.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    label,
                    modifier = Modifier
                        .weight(1f)
                        .clickable {
                            // Tapping the label toggles the same flag as the arrow button, so
                            // either one opens or closes the section.
                            expanded = !expanded
                        },
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The arrow animates between 0 and 180 degrees, so it points up while the section
                // is open.
                val rotation by animateFloatAsState(if (expanded) 180f else 0f, label = "")
                IconButton({ expanded = !expanded }, modifier = Modifier.rotate(rotation)) {
                    Icon(
                        painterResource(DrawableIds.iconArrowDown),
                        contentDescription = null,
                    )
                }
            }
            Spacer(Modifier.size(8.dp))
            // The entry list is composed only while the section is expanded, and it animates in
            // and out.
            AnimatedVisibility(
                visible = expanded,
            ) {
                Column(modifier = Modifier.padding(start = 16.dp, end = 8.dp, bottom = 8.dp)) {
                    for (entry in entries) {
                        // The enum constant's name is the visible label, so renaming a constant
                        // changes what this screen shows.
                        val name = entry.name
                        Text(
                            name,
                            color = LocalTheme.colors.textPrimary,
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(Modifier.size(4.dp))
                        // textSample chooses the preview style: text colours are shown on sample
                        // text, while all other sections get a 50dp rounded colour block.
                        if (textSample) {
                            Text(
                                "\u50d5taro\u3063\u3066\u3044\u3046\u3093\u3060\uff01",
                                color = colorOf(entry),
                                fontSize = 20.sp,
                            )
                            Spacer(Modifier.size(20.dp))
                        } else {
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .height(50.dp)
                                    .background(colorOf(entry), RoundedCornerShape(8.dp)),
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun DebugScreen(
    onBack: () -> Unit = {}
) {
    // Nothing is drawn unless the context is a DebugActivity. The view model is then scoped to
    // that activity, so its state lasts as long as the activity does.
    val activity = LocalContext.current as? DebugActivity ?: return
    val model: DebugViewModel = hiltViewModel(activity)
    // The lambda is bound to DebugContent's onBack, which drives the action button. The screen's
    // own onBack is passed third, by position, so it becomes onNavigationClick. Because that
    // argument is never null here, the navigation icon always appears.
    DebugContent(
        model.uiState,
        onBack = {
            model.reset()
        },
        onBack,
    )
}
// endregion
