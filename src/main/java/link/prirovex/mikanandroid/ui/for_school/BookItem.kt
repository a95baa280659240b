/*
 * Renders one book as a list row in Jetpack Compose: a clickable row with a cover image loaded
 * asynchronously from the book's image URL, a text column with the name, tags and a type label,
 * and a trailing chevron, followed by a full-width divider. BookItem builds the layout and hands
 * the book back through onClickItem when the row is tapped. The private Tag composable draws each
 * tag as a rounded chip. The type label checks whether the book is a Book.WordBook, and any other
 * Book subtype gets the plain book icon and text.
 */
package link.prirovex.mikanandroid.ui.for_school

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import app.content.Book
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.TagBackground

@Composable
fun BookItem(
    book: Book,
    onClickItem: (Book) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
    ) {
        // Only this row takes clicks, so the divider below it is not part of the tap target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(146.dp)
                .clickable { onClickItem(book) }
        ) {
            // The painter is keyed on book.imageUrl and fetches the image asynchronously. The
            // Image below draws whatever the painter currently holds.
            val painter = rememberAsyncImagePainter(book.imageUrl)
            // book image
            Box(
                modifier = Modifier
                    .padding(16.dp)
            ) {
                // The aspect ratio is width divided by height, so a 72dp width gives 72 /
                // 0.6315789 ≈ 114dp of height. Adding the 16dp padding above and below gives 114 +
                // 32 = 146dp, which matches the row height.
                Card(
                    modifier = Modifier
                        .width(72.dp)
                        .aspectRatio(0.6315789f),
                    shape = RoundedCornerShape(4.dp),
                    elevation = 2.dp
                ) {
                    Image(
                        painter = painter,
                        contentDescription = stringResource(id = R.string.book_cover),
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
            // weight(1f) gives this box the width left over after the cover. The chevron is drawn
            // inside the same box at its right edge, so it overlaps the text column.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 16.dp)
                    .fillMaxHeight()
            ) {
                // The name's 56dp end padding keeps long titles clear of the chevron, which takes
                // 24dp of padding plus a 24dp icon at the right edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                ) {
                    // book name
                    Text(
                        text = book.name,
                        modifier = Modifier.padding(end = 56.dp),
                        color = AppFonts.colors.primaryText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    Spacer(modifier = Modifier.size(12.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // tags
                        for (bookTag in book.tags) {
                            // Blank tag names are skipped, so no empty chip appears. spacedBy only
                            // adds gaps between the children that are actually emitted, so a
                            // skipped tag leaves no stray space.
                            if (!bookTag.name.isBlank()) {
                                Tag(bookTag.name, AppFonts.colors.primaryText)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.size(12.dp))
                    // book type label
                    Row {
                        // The type check is done once, and both the icon and the label text are
                        // chosen from it so they always agree.
                        val isWord = book is Book.WordBook
                        val iconDrawable = if (isWord) {
                            painterResource(id = R.drawable.ic_word_book)
                        } else {
                            painterResource(id = R.drawable.ic_book)
                        }
                        val text = if (isWord) {
                            stringResource(id = R.string.word_book)
                        } else {
                            stringResource(id = R.string.book)
                        }
                        // The icon has no content description because the text beside it already
                        // names the type.
                        Image(
                            painter = iconDrawable,
                            contentDescription = null
                        )
                        Spacer(modifier = Modifier.size(4.dp))
                        Text(
                            text = text,
                            color = AppFonts.colors.secondaryText,
                            fontSize = 12.sp
                        )
                    }
                }
                // The chevron is declared after the Column, so it draws on top of it. It is
                // centred vertically within the box, which starts 16dp below the row's top.
                Image(
                    painter = painterResource(id = R.drawable.ic_chevron_right),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 24.dp)
                        .size(24.dp)
                        .align(Alignment.CenterEnd),
                    colorFilter = ColorFilter.tint(AppFonts.colors.divider)
                )
            }
        }
        // The divider sits in the outer column, below the fixed-height row.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = AppFonts.colors.divider
        )
    }
}

@Composable
private fun Tag(name: String, color: Color) {
    // clip comes before background so the background gets rounded corners. padding comes after
    // background so the spacing falls inside the coloured chip.
    Text(
        text = name,
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(TagBackground)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color = color,
        fontSize = 12.sp
    )
}
