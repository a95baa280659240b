/*
 * Renders a card with a title, three fanned-out overlapping book covers and a button. bookCovers
 * turns each ImageSource into a Painter through coverPainter, which sends network sources to
 * urlPainter for Coil loading and resources to painterResource. It substitutes placeholder URLs
 * for a missing middle or right cover and passes the three painters to drawThreeCovers.
 */
package app.ui.content

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.PrirovexConvexButton
import app.home.ImageSource
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Later Box children draw on top, so the left cover overlaps the middle one, which overlaps the
 * right. Covers are 50 by 80 dp and the side ones sit 46 dp off center, so before rotation each
 * overlaps the middle by 4 dp. offset does not change measured size, so the covers hang 12 to 16
 * dp below the Box's 80 dp height.
 */
@Composable
private fun drawThreeCovers(
    leftImagePainter: Painter,
    mitImagePainter: Painter,
    rightImagePainter: Painter,
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Rotation is applied in a layer before clip, so the rounded corners turn with the image;
        // the left cover mirrors this with -10 degrees.
        Image(
            painter = rightImagePainter,
            contentDescription = stringResource(id = ResourceIds.bookCoverDescription),
            modifier = Modifier
                .size(50.dp, 80.dp)
                .offset(
                    46.dp,
                    16.dp
                )
                .graphicsLayer { rotationZ = 10f }
                .clip(shape = RoundedCornerShape(2.dp)),
            contentScale = ContentScale.Crop
        )

        // Unrotated, and 4 dp higher than the side covers.
        Image(
            painter = mitImagePainter,
            contentDescription = stringResource(id = ResourceIds.bookCoverDescription),
            modifier = Modifier
                .size(50.dp, 80.dp)
                .offset(0.dp, 12.dp)
                .clip(shape = RoundedCornerShape(2.dp)),
            contentScale = ContentScale.Crop
        )

        Image(
            painter = leftImagePainter,
            contentDescription = stringResource(id = ResourceIds.bookCoverDescription),
            modifier = Modifier
                .size(50.dp, 80.dp)
                .offset(
                    (-46).dp,
                    16.dp
                )
                .graphicsLayer { rotationZ = -10f }
                .clip(shape = RoundedCornerShape(2.dp)),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * The when is an expression, so it must cover every ImageSource case; a new subtype needs a branch
 * here.
 */
@Composable
private fun coverPainter(source: ImageSource): Painter {
    return when (source) {
        is ImageSource.Network -> {
            urlPainter(source.imageUrl)
        }

        is ImageSource.Resource -> {
            painterResource(id = source.image)
        }
    }
}

@Composable
private fun urlPainter(url: String): Painter {
    val context = LocalContext.current
    // Size.ORIGINAL makes Coil decode at the image's full size instead of one fitted to the 50 by
    // 80 dp slot.
    val request = ImageRequest.Builder(context).data(url)
        .apply {
            size(coil.size.Size.ORIGINAL)
        }
        .build()
    // The painter loads asynchronously and is remembered across recompositions, so the cover
    // appears once loading finishes.
    return rememberAsyncImagePainter(model = request)
}

@Composable
fun bookCovers(
    leftBookCoverImage: ImageSource,
    midBookCoverImage: ImageSource? = null,
    rightBookCoverImage: ImageSource? = null,
    onClick: () -> Unit = {},
) {
    val nBookCoverUrl =
        "https://assets.example/books/images/default.png"
    val doseBookCoverUrl =
        "https://assets.example/images/sample-cover.png"
    val leftCover = coverPainter(source = leftBookCoverImage)
    // Cases: with neither middle nor right given, the middle shows nBookCoverUrl and the right
    // doseBookCoverUrl. With only the middle given, the right shows nBookCoverUrl. With only the
    // right given, the middle shows nBookCoverUrl.
    val noneLeftBookCover: Boolean = midBookCoverImage == null && rightBookCoverImage == null
    val noneRightBookCover: Boolean = midBookCoverImage != null && rightBookCoverImage == null
    // Slots without an image fall back to placeholder covers
    val midCover = if (noneLeftBookCover) {
        urlPainter(nBookCoverUrl)
    } else if (midBookCoverImage != null) {
        coverPainter(source = midBookCoverImage)
    } else {
        urlPainter(nBookCoverUrl)
    }
    val rightCover = if (noneLeftBookCover) {
        urlPainter(doseBookCoverUrl)
    } else if (noneRightBookCover) {
        urlPainter(nBookCoverUrl)
    } else if (rightBookCoverImage != null) {
        coverPainter(source = rightBookCoverImage)
    } else {
        urlPainter(nBookCoverUrl)
    }

    // padding precedes background, so the card is inset 16 dp at start, top and end but runs to
    // the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .background(
                color = AppFonts.localTheme.cardBackground,
                shape = RoundedCornerShape(16.dp)
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(id = ResourceIds.bookCoversTitle),
            modifier = Modifier,
            color = AppFonts.localTheme.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        drawThreeCovers(
            leftImagePainter = leftCover,
            mitImagePainter = midCover,
            rightImagePainter = rightCover
        )
        PrirovexConvexButton(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(horizontal = 8.dp),
            text = stringResource(id = ResourceIds.bookCoversButton)
        ) {
            // Taps are only forwarded; the default onClick does nothing.
            onClick()
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}
