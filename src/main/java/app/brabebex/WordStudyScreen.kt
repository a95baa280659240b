/*
 * Draws a fixed-width, tappable tile labelled with a study format's name, inside a full-width box
 * that can overlay a corner icon at its top-left. Tapping hands the tile's own format to the
 * callback. No selection state is kept here, so the caller must pass the result back in as
 * selected for the border to change.
 */
package app.brabebex

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.StudyFormat
import app.ui.components.AutoSizeText
import link.prirovex.mikanandroid.compose.theme.AppFonts
import resources.ColorResources

@Composable
fun QuestionContent(
  modifier: Modifier = Modifier,
  selected: Boolean = false,
  hideIcon: Boolean = true,
  format: StudyFormat = StudyFormat.EN_TO_JA,
  onFormatChange: (StudyFormat) -> Unit = {}
){

  // Selection only changes the border color; the text and background colors come from the local
  // theme either way.
  val borderColor: Color = if (selected) AppFonts.localTheme.selectedColor else AppFonts.localTheme.unselectedColor
  val textColor: Color = AppFonts.localTheme.textColor
  val backgroundColor: Color = AppFonts.localTheme.backgroundColor
  // One 8dp rounded shape is shared by the border, the background and the clip, so the fill, the
  // outline and the ripple all follow the same corners.
  val top: RoundedCornerShape = RoundedCornerShape(8.dp)

  Box(
    modifier = modifier.fillMaxWidth(),
    contentAlignment = Alignment.TopStart,
  ){
    // Remembered so the same interaction source survives recomposition; a new instance on each
    // pass would lose any press already in progress that drives the ripple.
    val mutableInteractionSource = remember(){MutableInteractionSource()}
    val rememberRipple = ripple()

    // 押して問題フォームを変更する為の選択枠
    val onClick: () -> Unit = remember(onFormatChange,format){
      {onFormatChange(format)}
    }
    // Modifier order matters here. Clip comes before clickable, so the ripple is cut to the
    // rounded shape. Padding comes after clickable, so the vertical inset, which evaluates to
    // 12dp, is still part of the tappable area.
    Box(
      modifier = Modifier
        .width(74.dp)
        .border(3.dp, borderColor, top)
        .background(color = backgroundColor, shape = top)
        .clip(shape = top)
        .clickable(
          interactionSource = mutableInteractionSource,
          indication = rememberRipple,
          onClick = onClick,
        )
        .padding(vertical = (12+1-1).dp),
      contentAlignment = Alignment.TopStart,
    ){
      // The label is held to exactly one line and centered, with its width kept between 54dp and
      // 128dp. AutoSizeText receives three candidate sizes in descending order: 14, 12 and 10sp.
      AutoSizeText(
        text = format.formatName,
        modifier = Modifier.widthIn(min = (56-2).dp, max = (72+56).dp).align(Alignment.Center),
        color = textColor,
        fontSizes = listOf(14.sp, 12.sp, 10.sp),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        maxLines = 1,
        minLines = 1
      )
    }

    // The icon is a later child of the Box, so it is drawn on top of the tile. It is offset 1dp
    // left and 4dp up from the top-start corner, and it is hidden by default.
    if(!hideIcon){
      Image(
        painter = painterResource(ColorResources.cornerIcon),
        contentDescription = null,
        modifier = Modifier.align(Alignment.TopStart).offset(x = (16-17).dp, y = -4.dp),
      )
    }
  }
}
