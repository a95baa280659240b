/*
 * Renders every Genre value as a two-column grid of tappable, centered labels and highlights the
 * one equal to the caller's selection. GenreGrid holds no selection state. It compares each genre
 * with the passed selected value and forwards taps to onGenreSelected, so the caller must feed the
 * new selection back for the highlight to move. GenreItem draws one label and switches its border
 * width, border color, fill and text color on its selected flag.
 */
package app.reminder

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.borderColor
import link.prirovex.mikanandroid.compose.theme.selectedColor
import link.prirovex.mikanandroid.compose.theme.textColor
import link.prirovex.mikanandroid.compose.theme.unselectedColor
import link.mikan.mikanandroid.data.model.Genre

@Composable
fun GenreGrid(
    selected: Genre? = null,
    onGenreSelected: (Genre) -> Unit = {},
) {
    // Two fixed columns, so an odd number of genres leaves the last row with one cell.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Grid order follows Genre.values(). When selected is null, no item matches and none is
        // highlighted.
        items(Genre.values()) { genre ->
            GenreItem(
                genre = genre,
                selected = selected == genre,
                onClickItem = { onGenreSelected(genre) }
            )
        }
    }
}

@Composable
private fun GenreItem(
    genre: Genre,
    selected: Boolean = false,
    onClickItem: () -> Unit,
) {
    // Modifier order matters here. Clip comes before clickable, so the ripple stays inside the
    // rounded shape. The background sits after the border, so the stroke draws over the fill.
    // Padding comes last, so both enclose the 16dp inset around the text.
    Text(
        text = genre.text,
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClickItem
            )
            .border(
                width = if (selected) 2.dp else 1.5.dp,
                color = if (selected) selectedColor() else unselectedColor(),
                shape = RoundedCornerShape(8.dp)
            )
            .then(
                if (selected) Modifier.background(borderColor) else Modifier
            )
            .padding(16.dp),
        color = if (selected) selectedColor() else textColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}
