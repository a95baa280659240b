/*
 * Renders a horizontal carousel of favorite book-cover cards for the home screen. contentCarousel
 * stops early on an empty list. Otherwise it hands the list to buildCarouselItems inside
 * ContentCarousel, which emits one homeFavoriteBookCoverCard per state, keyed by bookId. Each card
 * picks a painter from the cover's ImageSource and falls back to showEmptyState when none applies;
 * it then overlays an optional plan label and a favorite icon. Tap and long-press go through a
 * remembered MutableInteractionSource so the ripple shows while the caller's callback runs, and
 * ItemVisibleEffect reports the card to a third callback.
 */
package app.ui.content

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import component.ContentCarousel
import component.ItemVisibleEffect
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.home.HomeBookCoverCardUiState
import app.home.ImageSource
import resources.R as ResourcesR

/**
 * The three callbacks are renamed on the way down: onSelect becomes the card's tap handler, onLast
 * its long-press handler, and onFilter the handler given to ItemVisibleEffect.
 */
@Composable
fun contentCarousel(
    uiStates: List<HomeBookCoverCardUiState>,
    onSelect: (HomeBookCoverCardUiState) -> Unit = {},
    onLast: (HomeBookCoverCardUiState) -> Unit = {},
    onFilter: (HomeBookCoverCardUiState) -> Unit = {}
) {
    // 空の場合は何も表示しない
    if (uiStates.isEmpty()) {
        // Returning here emits nothing at all, so not even the Column takes up space in the
        // parent.
        return
    }

    // 1件のみの場合は6dp、それ以外は12dp
    val carouselHeight: Dp = if (uiStates.size == 1) 6.dp else 12.dp

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // The dimensions are passed positionally, so reordering them changes which value drives
        // which setting; only the second one varies between calls. The lambda's first parameter is
        // ignored, and its LazyListState is forwarded so each card can track its own visibility.
        ContentCarousel(
            2.5f,
            carouselHeight,
            12.dp,
            16.dp,
            16.dp,
            8.dp,
            8.dp
        ) { _, lazyListState ->
            buildCarouselItems(
                uiStates = uiStates,
                onSelect = onSelect,
                onLast = onLast,
                onFilter = onFilter,
                lazyListState = lazyListState
            )
        }
    }
}

/**
 * Only called when a card has no painter. It wraps its own size, so inside the cover Box it sits
 * at the default top-start position; the horizontal alignment only centres the icon and texts
 * relative to each other.
 */
@Composable
private fun showEmptyState() {
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .padding(start = 6.dp, top = 16.dp, end = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(id = ResourcesR.drawable.ic_empty_book_cover),
            contentDescription = null,
            modifier = Modifier.size(48.dp)
        )
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            text = stringResource(id = R.string.home_favorite_empty_title),
            color = AppTheme.colors.onBackground,
            fontSize = 8.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            text = stringResource(id = R.string.home_favorite_empty_message),
            color = AppTheme.colors.onBackgroundSecondary,
            fontSize = 8.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * An extension on LazyListScope so it can be called from ContentCarousel's content lambda; it is
 * not composable itself, only the item content is.
 */
private fun LazyListScope.buildCarouselItems(
    uiStates: List<HomeBookCoverCardUiState>,
    onSelect: (HomeBookCoverCardUiState) -> Unit,
    onLast: (HomeBookCoverCardUiState) -> Unit,
    onFilter: (HomeBookCoverCardUiState) -> Unit,
    lazyListState: LazyListState
) {
    // Every bookId must be unique in uiStates, because LazyList throws on duplicate keys. Keying
    // by bookId also keeps each card's remembered interaction source and painter with its book
    // when the list reorders.
    items(
        uiStates,
        key = { it.bookId }
    ) { uiState ->
        homeFavoriteBookCoverCard(
            uiState = uiState,
            lazyListState = lazyListState,
            onPrimary = onSelect,
            onSecondary = onFilter,
            onTertiary = onLast
        )
    }
}

/**
 * Needs the LazyListState of the list that contains it, because ItemVisibleEffect tracks
 * uiState.bookId within that state.
 */
@Composable
fun homeFavoriteBookCoverCard(
    uiState: HomeBookCoverCardUiState,
    lazyListState: LazyListState,
    onPrimary: (HomeBookCoverCardUiState) -> Unit = {},
    onSecondary: (HomeBookCoverCardUiState) -> Unit = {},
    onTertiary: (HomeBookCoverCardUiState) -> Unit = {}
) {
    // Remembered so the same source survives recomposition: the indication reads from it, and the
    // gesture handlers emit Press and Release into it.
    val interactionSource = remember { MutableInteractionSource() }
    val ripple = ripple(bounded = true)
    // Tied to this card's composition, so press coroutines still pending are cancelled when the
    // card leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // 画像の種類に応じてPainterを用意する（該当なしはnull）
    val painter = when (val image = uiState.bookCoverImage) {
        is ImageSource.Network -> rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current)
                .data(image.imageUrl)
                .size(Size.ORIGINAL)
                .build()
        )
        is ImageSource.Resource -> painterResource(image.image)
        else -> null
    }

    // Calls onSecondary, which is onFilter when built by contentCarousel, whenever
    // ItemVisibleEffect fires for this bookId in the given list state.
    ItemVisibleEffect(uiState.bookId, lazyListState) {
        onSecondary(uiState)
    }

    // The outer Box lets the favorite icon align to the card's bottom-end corner and draw on top
    // of it, since later children draw above earlier ones.
    Box {
        // Clip comes before background and indication so both are cut to the 16dp corners. Padding
        // comes after pointerInput, so the padded margin still receives touches.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(AppTheme.colors.cardBackground)
                .indication(interactionSource, ripple)
                .pointerInput(uiState, onPrimary, onTertiary) {
                    // 押下状態を発行してリップルを表示し、その間にコールバックを呼ぶ
                    detectTapGestures(
                        onLongPress = { offset ->
                            coroutineScope.launch {
                                // The Press is created at the touch position so the ripple starts
                                // there, and the same object is passed to Release to end that
                                // press.
                                val press = PressInteraction.Press(offset)
                                interactionSource.emit(press)
                                // The callback runs between the two emits, so the pressed ripple
                                // lasts as long as onTertiary takes to return.
                                onTertiary(uiState)
                                interactionSource.emit(PressInteraction.Release(press))
                            }
                        },
                        onTap = { offset ->
                            coroutineScope.launch {
                                val press = PressInteraction.Press(offset)
                                interactionSource.emit(press)
                                // Same Press, callback, Release sequence as the long press, but
                                // calling onPrimary.
                                onPrimary(uiState)
                                interactionSource.emit(PressInteraction.Release(press))
                            }
                        }
                    )
                }
                .padding(horizontal = 24.dp, vertical = 16.dp)
        ) {
            // Gives the cover its own 4dp corners inside the card's 16dp rounded background.
            Card(shape = RoundedCornerShape(4.dp)) {
                val columnModifier = Modifier.wrapContentWidth()
                Column(
                    modifier = if (painter == null) {
                        columnModifier.background(AppTheme.colors.imagePlaceholder)
                    } else {
                        columnModifier
                    }
                ) {
                    // A fixed height with an aspect ratio fixes the width: 152 × 0.6268657 ≈
                    // 95.3dp. Every card therefore has the same footprint, whatever the image's
                    // real size.
                    Box(
                        modifier = Modifier
                            .height(152.dp)
                            .aspectRatio(0.6268657f)
                    ) {
                        if (painter == null) {
                            showEmptyState()
                        } else {
                            // For network covers, Size.ORIGINAL makes Coil load the
                            // full-resolution image; this modifier then lays it out at its own
                            // ratio inside the fixed box.
                            Image(
                                painter = painter,
                                contentDescription = stringResource(id = R.string.book_cover_description),
                                modifier = Modifier.aspectRatio(0.6315789f)
                            )

                            // A label is drawn only over a real cover, and only when
                            // the card has a plan label (bookLabel).
                            uiState.bookLabel?.also {
                                // Drawn after the cover so it overlaps it; BottomStart plus 16dp
                                // of bottom padding lifts the label above the cover's lower edge.
                                Image(
                                    painter = painterResource(id = it.labelDrawableId),
                                    contentDescription = stringResource(id = R.string.book_label_description),
                                    modifier = Modifier
                                        .align(Alignment.BottomStart)
                                        .padding(bottom = 16.dp)
                                )
                            }
                        }
                    }
                }
            }
        }

        // The -8dp offset on both axes pulls the 24dp icon up and left from the outer box's
        // bottom-end corner, into the padding around the cover.
        Image(
            painter = painterResource(id = R.drawable.ic_favorite),
            contentDescription = stringResource(id = R.string.favorite_icon_description),
            modifier = Modifier
                .size(24.dp)
                .offset((-8).dp, (-8).dp)
                .align(Alignment.BottomEnd)
        )
    }
}
