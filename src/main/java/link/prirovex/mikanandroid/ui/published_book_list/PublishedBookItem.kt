/*
 * Draws one row of a published-book list in Jetpack Compose: a cover image loaded asynchronously,
 * an optional plan label over the cover, the title, filtered tag chips, a book-type line and a
 * favorite toggle, followed by a divider. BookItem holds the layout and a local favorite state.
 * TagLabel draws each chip. resolveTier compares the book's availability tier with the user's
 * subscription status to pick which plan label, if any, overlays the cover. Row taps and favorite
 * taps are passed out through the onClickItem and onClickFavorite callbacks; the only thing
 * handled here is flipping the local favorite flag.
 */
package link.prirovex.mikanandroid.ui.published_book_list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.mikan.mikanandroid.ui.subscribe.isFree
import link.mikan.mikanandroid.ui.subscribe.isPro
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks
import app.content.Book
import app.content.PlanTier
import app.home.PlanType
import app.study.input.SubscriptionStatus

// Tags that are never shown as labels on a book item.
private val restrictedTagIds = listOf(
    "01FSR7GW1559PS22F8G5XZ1EP9",
    "01G3WQT00RZD22CZ6GJNZ25AEG",
    "dcc76f82-c1f0-4a73-86d0-c574cea4a913",
    "a8bc4dea-ffb3-4a50-9d52-ec6437ea62df",
)
/**
 * Compared by exact, case-sensitive equality with tag.name; a tag is hidden if either its id or
 * its name is listed.
 */
private val restrictedTagNames = listOf(
    "PRO\u9650\u5b9a",
    "PRO PLUS\u9650\u5b9a",
    "Lite\u9650\u5b9a",
    "Premium\u9650\u5b9a",
)

/**
 * The caller supplies the book and the initial favorite flag; both callbacks receive the whole
 * Book so the caller can tell which row was tapped.
 */
@Composable
internal fun BookItem(
    book: Book,
    isFavorite: Boolean,
    userSubscriptionStatus: SubscriptionStatus,
    onClickItem: (Book) -> Unit,
    onClickFavorite: (Book, Boolean) -> Unit,
) {
    // remember has no key, so this state is seeded from isFavorite only on first composition; a
    // different isFavorite passed later for the same item does not change the shown heart while
    // the item stays composed.
    var isFavoriteState by remember { mutableStateOf(isFavorite) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
    ) {
        // The fixed 146dp height equals the cover's 114dp plus the 16dp padding above and below
        // it, so the cover fills the row vertically; taps anywhere in the row go to onClickItem.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(146.dp)
                .clickable { onClickItem(book) }
        ) {
            // Coil loads book.imageUrl asynchronously and the painter is remembered across
            // recompositions; no placeholder or error painter is given.
            val painter = rememberAsyncImagePainter(
                model = book.imageUrl
            )
            Box(
                modifier = Modifier.padding(16.dp)
            ) {
                Surface(
                    modifier = Modifier.size(72.dp, 114.dp),
                    shape = RoundedCornerShape(4.dp),
                    elevation = 2.dp,
                    content = {
                        Image(
                            modifier = Modifier.fillMaxSize(),
                            painter = painter,
                            contentDescription = stringResource(ResourceIds.book_cover_description),
                        )
                    }
                )
                // The label is drawn only when resolveTier returns a tier. It sits at the
                // bottom-left inside the Box's 16dp padding and is lifted another 16dp, so it
                // overlaps the lower part of the cover.
                val requiredTier = resolveTier(book.availability, userSubscriptionStatus)
                if (requiredTier != null) {
                    Image(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(bottom = 16.dp),
                        painter = painterResource(requiredTier.labelDrawableId),
                        contentDescription = stringResource(ResourceIds.plan_label_description),
                    )
                }
            }
            // weight(1f) gives this Box all the width left after the cover. The title Column and
            // the favorite button overlap inside it, with the button pinned to the vertical center
            // of the end edge.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 16.dp)
                    .fillMaxHeight()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                ) {
                    // The 56dp end padding keeps the title from running under the favorite button
                    // in the same Box; long titles are cut to two lines with an ellipsis.
                    Text(
                        modifier = Modifier.padding(end = 56.dp),
                        text = book.name,
                        color = AppFonts.localTheme.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    Spacer(Modifier.size(12.dp))
                    // This Row does not wrap, so all visible tags are laid out on one line.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // A tag is shown only if its name has non-blank text and neither its id
                        // nor its name is in the restricted lists. For example, a tag named with
                        // only spaces is skipped even when its id is not listed.
                        book.tags.forEach { tag ->
                            val isVisible = tag.name.isNotBlank() &&
                                !restrictedTagIds.contains(tag.id) &&
                                !restrictedTagNames.contains(tag.name)
                            if (isVisible) {
                                TagLabel(
                                    name = tag.name,
                                    color = AppFonts.localTheme.textPrimary,
                                )
                            }
                        }
                    }
                    Spacer(Modifier.size(12.dp))
                    Row {
                        // WordBook and GeneratedBook share the word-book icon and label; every
                        // other Book subtype gets the generic book icon and label.
                        val isWordBook = book is Book.WordBook || book is Book.GeneratedBook
                        val bookTypeIcon = if (isWordBook) {
                            painterResource(DrawableIds.ic_word_book)
                        } else {
                            painterResource(DrawableIds.ic_book)
                        }
                        val bookTypeLabel = if (isWordBook) {
                            stringResource(ResourceIds.word_book_label)
                        } else {
                            stringResource(ResourceIds.book_label)
                        }
                        Image(
                            painter = bookTypeIcon,
                            contentDescription = null,
                        )
                        Spacer(Modifier.size(4.dp))
                        Text(
                            text = bookTypeLabel,
                            fontSize = 12.sp,
                            color = AppFonts.localTheme.textSecondary,
                        )
                    }
                }
                // The local state flips before the callback runs, so onClickFavorite receives the
                // new value: tapping an empty heart passes true.
                IconButton(
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp)
                        .size(28.dp)
                        .align(Alignment.CenterEnd),
                    onClick = {
                        isFavoriteState = !isFavoriteState
                        onClickFavorite(book, isFavoriteState)
                    }
                ) {
                    Icon(
                        painter = painterResource(
                            if (isFavoriteState) DrawableIds.favorite_24 else DrawableIds.favorite_border_24
                        ),
                        contentDescription = null,
                        tint = if (isFavoriteState) {
                            AppFonts.localTheme.favoriteOn
                        } else {
                            AppFonts.localTheme.favoriteOff
                        },
                    )
                }
            }
        }
        // A full-width line under the row separates stacked items.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = AppFonts.localTheme.divider,
        )
    }
}

/**
 * Draws a fixed 24dp chip with rounded corners and the theme's tag background. Setting lineHeight
 * equal to the 12sp font keeps the single text line from adding extra vertical space inside the
 * chip.
 */
@Composable
private fun TagLabel(name: String, color: Color) {
    Box(
        modifier = Modifier
            .height(24.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(AppFonts.localTheme.tagBackground),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 8.dp),
            text = name,
            color = color,
            fontSize = 12.sp,
            lineHeight = 12.sp,
        )
    }
}

/**
 * Checks run top to bottom and the first match wins. Lite availability yields the LITE label when
 * isFree(status) or status.isProExceptBooks() holds. Premium availability yields PREMIUM when
 * isFree, isPro or isProExceptBooks holds. Any other combination returns null and no label is
 * drawn, including a Lite book when neither Lite condition holds.
 */
private fun resolveTier(tier: PlanTier, status: SubscriptionStatus): PlanType? = when {
    tier.isLite() && isFree(status) -> PlanType.LITE
    tier.isLite() && status.isProExceptBooks() -> PlanType.LITE
    tier.isPremium() && isFree(status) -> PlanType.PREMIUM
    tier.isPremium() && status.isPro() -> PlanType.PREMIUM

    tier.isPremium() && status.isProExceptBooks() -> PlanType.PREMIUM
    else -> null
}
