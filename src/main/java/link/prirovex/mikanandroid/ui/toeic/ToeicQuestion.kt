/*
 * Draws one row of a question list: a tappable row with a header line (the question number and a
 * result icon), a body, and a trailing icon, then a divider. The body depends on the inputs. A
 * non-blank image shows a thumbnail, text containing "html" goes to HtmlView, and anything else
 * goes to ShowText. index and size are used only to decide whether the divider is drawn.
 */
package link.prirovex.mikanandroid.ui.toeic

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.OriginalSize
import coil.transform.RoundedCornersTransformation
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.imageBorderColor
import link.prirovex.mikanandroid.compose.theme.questionTextColor
import link.prirovex.mikanandroid.DrawableIds
import dalvaza.TestResultType

@Composable
fun ToeicQuestion(
    num: String = "",
    text: String = "",
    image: String = "",
    result: TestResultType = TestResultType.Failed,
    index: Int,
    size: Int,
    onClick: () -> Unit = {},
) {
    Column {
        // The whole row, including the text column, is the click target, and a ripple shows the
        // press.
        Row(
                Modifier.clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = ripple(),
                        onClick = onClick
                )
        ) {
            // The weights split the row's width nine to one between this text column and the
            // trailing icon box.
            Column(
                    Modifier
                        .padding(start = 16.dp, top = 16.dp, bottom = 16.dp)
                        .weight(9f)
            ) {
                Row {
                    // The number is wrapped in the formatted string resource only when there is no
                    // image and num has no "Q". For example, "3" with no image goes through
                    // toeicQuestionNumber, while "Q3", or any row with an image, shows num as is.
                    val headText = if (image.isBlank() && !num.contains("Q")) {
                        stringResource(ResourceIds.toeicQuestionNumber, num)
                    } else {
                        num
                    }
                    Text(
                            headText,
                            color = questionTextColor(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold
                    )
                    // The icon comes from the result's imageResId and is centered vertically
                    // beside the header text. Because the parameter defaults to Failed, callers
                    // that omit result get that icon.
                    Image(
                            painter = painterResource(id = result.imageResId),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(horizontal = 8.dp),
                            contentScale = ContentScale.Fit
                    )
                }
                // When an image is present, it replaces the body entirely and text is not shown.
                if (image.isNotBlank()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Box(
                            Modifier.fillMaxWidth()
                    ) {
                        // Coil loads the image at its original size with a zero corner radius, so
                        // any corner shaping comes from this request rather than the layout.
                        val painter = rememberAsyncImagePainter(
                                ImageRequest.Builder(LocalContext.current)
                                    .data(image)
                                    .size(OriginalSize)
                                    .transformations(RoundedCornersTransformation(0f))
                                    .build()
                        )
                        // The image is shown 100dp wide with an aspect ratio of 1.3, about 77dp
                        // tall, and cropped to fill that box.
                        Image(
                                painter = painter,
                                contentDescription = null,
                                modifier = Modifier
                                    .width(100.dp)
                                    .border(1.dp, imageBorderColor())
                                    .background(Color.White)
                                    .aspectRatio(1.3f),
                                contentScale = ContentScale.Crop
                        )
                    }
                } else {
                    // This is a plain substring test, so any text containing the letters "html" is
                    // rendered by HtmlView.
                    if (text.contains("html")) {
                        HtmlView(modifier = Modifier, html = text)
                    } else {
                        ShowText(text = text, textSize = 16)
                    }
                }
            }
            Box(
                    Modifier
                        .width(20.dp)
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .padding(start = 8.dp, end = 16.dp)
            ) {
                Image(painter = painterResource(id = DrawableIds.trailingIcon), contentDescription = null)
            }
        }
        // The divider is left out only when index equals size.
        if (index != size)
            Divider(Modifier.padding(start = 16.dp).fillMaxWidth())
    }
}
