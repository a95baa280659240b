/*
 * Draws theme-colored buttons that look raised and sink while pressed. colorsFor turns a
 * ButtonStyle into the four colors a button needs. PrirovexConvexButton takes those colors and, by
 * ButtonSize, hands them to either a large wrapper or a fixed 108 by 36 dp wrapper. Each wrapper
 * sets size and border thickness, then delegates to PrirovexConvexBaseButton. The base button
 * holds the pressed and tap-cooldown state, reacts to gestures, and draws fill, gradient edges and
 * an optional shine behind its centered content.
 */
package app.ui.button

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * Resolves each style from AppTheme.colors, so it must run in composition. The border pair feeds
 * the base button's vertical gradient: the top color is used above the gradient start and the
 * bottom color at the lower edge.
 */
@Composable
fun colorsFor(buttonType: ButtonStyle): ConvexButtonColor = when (buttonType) {
    ButtonStyle.Primary -> ConvexButtonColor(
        backgroundColor = AppTheme.colors.primary,
        borderTopColor = AppTheme.colors.primary,
        borderBottomColor = AppTheme.colors.primaryVariant3,
        textColor = AppTheme.colors.onPrimary
    )

    ButtonStyle.Secondary -> ConvexButtonColor(
        backgroundColor = AppTheme.colors.secondary,
        borderTopColor = AppTheme.colors.secondaryVariant3,
        borderBottomColor = AppTheme.colors.secondaryVariant3,
        textColor = AppTheme.colors.onSecondary
    )

    // Fill and borders are transparent, so only the text and its press offset show. CautionText
    // below works the same way with the caution text color.
    ButtonStyle.Tertiary -> ConvexButtonColor(
        backgroundColor = Color.Transparent,
        borderTopColor = Color.Transparent,
        borderBottomColor = Color.Transparent,
        textColor = AppTheme.colors.textPrimary
    )

    // Secondary fill inside a primary-colored gradient border, which gives an outlined look.
    ButtonStyle.PrirovexOrangeOutlined -> ConvexButtonColor(
        backgroundColor = AppTheme.colors.secondary,
        borderTopColor = AppTheme.colors.primary,
        borderBottomColor = AppTheme.colors.primaryVariant3,
        textColor = AppTheme.colors.textAccent
    )

    ButtonStyle.Week -> ConvexButtonColor(
        backgroundColor = AppTheme.colors.backgroundPrimary,
        borderTopColor = AppTheme.colors.backgroundPrimary,
        borderBottomColor = AppTheme.colors.backgroundVariant3,
        textColor = AppTheme.colors.onPrimary
    )

    ButtonStyle.CautionFill -> ConvexButtonColor(
        backgroundColor = AppTheme.colors.caution,
        borderTopColor = AppTheme.colors.caution,
        borderBottomColor = AppTheme.colors.cautionVariant3,
        textColor = AppTheme.colors.onPrimary
    )

    ButtonStyle.Success -> ConvexButtonColor(
        backgroundColor = AppTheme.colors.success,
        borderTopColor = AppTheme.colors.success,
        borderBottomColor = AppTheme.colors.successVariant3,
        textColor = AppTheme.colors.onPrimary
    )

    ButtonStyle.CautionText -> ConvexButtonColor(
        backgroundColor = Color.Transparent,
        borderTopColor = Color.Transparent,
        borderBottomColor = Color.Transparent,
        textColor = AppTheme.colors.textCaution
    )
}

// Applies the size of a large button.
fun Modifier.withInnerPadding(): Modifier = this.then(size(ButtonDimens.width, ButtonDimens.height))

/**
 * Shared drawing and gesture core for every button here. Raised means enabled and not pressed;
 * only in that state are the edge strokes borderBottom thick and the extra bottom edge drawn.
 */
@Composable
fun PrirovexConvexBaseButton(
    modifier: Modifier = Modifier,
    borderTop: Dp = 2.dp,
    borderBottom: Dp = 2.dp,
    cornerRadius: Dp = 8.dp,
    alpha: Float = 0.6f,
    enabled: Boolean = true,
    backgroundColor: Color = AppTheme.colors.primary,
    borderTopColor: Color = AppTheme.colors.primary,
    borderBottomColor: Color = AppTheme.colors.primaryVariant3,
    showShine: Boolean = false,
    hapticEnabled: Boolean = true,
    onClick: () -> Unit = {},
    content: @Composable () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Cooldown flag: true lets the next tap call onClick, and the tap handler clears it for two
    // seconds.
    var isTapped by remember { mutableStateOf(true) }
    // Set by the gesture handlers and read both in composition and in the draw lambda, so each
    // change recomposes and redraws the button.
    var isPressed by remember { mutableStateOf(false) }
    val noOffset = 0.dp
    val density = LocalDensity.current
    val strokeWidthPx = if (!isPressed && enabled) {
        with(density) { borderBottom.toPx() }
    } else {
        with(density) { 0.dp.toPx() }
    }
    val offsetPx = if (!isPressed && enabled) {
        // Distance the extra bottom stroke extends below the box. With borderTop 2 dp at density
        // 3, this is 6 minus 0.9, or 5.1 px.
        with(density) { borderTop.toPx() - 0.3.dp.toPx() }
    } else {
        with(density) { noOffset.toPx() }
    }
    // The raised button shows its bottom edge; while pressed or disabled the content sinks by borderTop.
    val offsetY = if (!isPressed && enabled) noOffset else borderTop
    val colors = listOf(borderTopColor, borderBottomColor)
    // Read during composition so the draw lambda only captures a plain Color.
    val highlight = AppTheme.colors.highlight
    val view = LocalView.current

    // When disabled, the button is drawn at 0.4 alpha and gets both an offset and a bottom padding
    // of borderTop. When pressed, it only gets the offset.
    Box(
        modifier = modifier
            .graphicsLayer { this.alpha = if (enabled) 1f else 0.4f }
            .padding(bottom = if (!enabled) offsetY else noOffset)
            .offset(y = offsetY)
            .pointerInput(enabled) {
                // pointerInput restarts whenever enabled changes, and a disabled button installs
                // no detector, so onClick cannot fire.
                if (!enabled) return@pointerInput
                // onPress runs on touch down and keeps isPressed true until release or cancel.
                // onTap runs after a completed tap, so a normal tap gives haptic feedback on both.
                detectTapGestures(
                    onPress = {
                        isPressed = true
                        if (hapticEnabled) {
                            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                        }
                        tryAwaitRelease()
                        isPressed = false
                    },
                    onTap = {
                        isPressed = true
                        if (isTapped) {
                            if (hapticEnabled) {
                                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                            }
                            // onClick runs only when no cooldown is active. A tap during the
                            // cooldown skips it, along with its feedback.
                            onClick()
                            isPressed = false
                        }
                        // Ignores further clicks for two seconds after a tap.
                        coroutineScope.launch {
                            // Every tap launches its own timer, even one ignored during the
                            // cooldown. The earliest timer to finish sets isTapped back, so later
                            // taps do not extend the window.
                            isTapped = false
                            delay(2000L)
                            isTapped = true
                        }
                    }
                )
            }
            .drawBehind {
                // Rounded fill covering the whole box.
                drawRoundRect(
                    color = backgroundColor,
                    size = size.copy(size.width, size.height),
                    cornerRadius = CornerRadius(cornerRadius.toPx())
                )
                // Outline stroke whose gradient starts at alpha times the height. With a 48 px
                // height and alpha 0.6, the top color holds down to y 28.8 and blends into the
                // bottom color by y 48.
                drawRoundRect(
                    brush = Brush.verticalGradient(
                        colors = colors,
                        startY = size.height * alpha,
                        endY = size.height
                    ),
                    size = size,
                    cornerRadius = CornerRadius(cornerRadius.toPx()),
                    style = Stroke(width = strokeWidthPx)
                )
                // The same stroke is redrawn with its height stretched by offsetPx. drawBehind
                // does not clip, so the lower part lands below the box.
                if (!isPressed && enabled) {
                    // Bottom edge that makes the button look raised.
                    drawRoundRect(
                        brush = Brush.verticalGradient(
                            colors = colors,
                            startY = size.height * alpha,
                            endY = size.height
                        ),
                        size = size.copy(height = size.height + offsetPx),
                        cornerRadius = CornerRadius(cornerRadius.toPx()),
                        style = Stroke(width = strokeWidthPx)
                    )
                }
                if (showShine && !isPressed && enabled) {
                    // Diagonal highlight stripes clipped to the button shape.
                    val clip = Path()
                    // The clip is inset 2 px at the top-left and 1 dp at the bottom-right, so the
                    // stripes stop short of the outline.
                    clip.addRoundRect(
                        RoundRect(
                            rect = Rect(2f, 2f, size.width - 1.dp.toPx(), size.height - 1.dp.toPx()),
                            cornerRadius = CornerRadius(cornerRadius.toPx())
                        )
                    )
                    clipPath(clip) {
                        // Each stripe is a rect three button heights tall, rotated 33 degrees
                        // about its top-left corner. That corner sits one height above the top, at
                        // a fraction of the width. Since 3h times cos 33 is about 2.5h, a stripe
                        // starting at -h reaches about 1.5h and spans the button.
                        withTransform({
                            translate(left = size.width * 0.1f, top = -size.height)
                            rotate(degrees = 33f, pivot = Offset.Zero)
                        }) {
                            drawRect(color = highlight, size = Size(35.dp.toPx(), size.height * 3))
                        }
                        withTransform({
                            translate(left = size.width * 0.3f, top = -size.height)
                            rotate(degrees = 33f, pivot = Offset.Zero)
                        }) {
                            drawRect(color = highlight, size = Size(14.72.dp.toPx(), size.height * 3))
                        }
                        withTransform({
                            translate(left = size.width * 0.97f, top = -size.height)
                            rotate(degrees = 33f, pivot = Offset.Zero)
                        }) {
                            // The widest stripe starts at 97 percent of the width, and the clip
                            // keeps only what falls inside the button.
                            drawRect(color = highlight, size = Size(105.dp.toPx(), size.height * 3))
                        }
                    }
                }
            },
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

/**
 * Large button made of the caller's modifier followed by the ButtonDimens size, using the base
 * button's default 2 dp borders and no shine.
 */
@Composable
fun PrirovexConvexSurface(
    modifier: Modifier = Modifier,
    backgroundColor: Color = AppTheme.colors.primary,
    borderTopColor: Color = AppTheme.colors.primary,
    borderBottomColor: Color = AppTheme.colors.primaryVariant3,
    enabled: Boolean = true,
    hapticEnabled: Boolean = true,
    onClick: () -> Unit = {},
    content: @Composable () -> Unit
) {
    // The caller's modifier comes before the size, so a size set by the caller constrains the
    // ButtonDimens size.
    PrirovexConvexBaseButton(
        modifier = modifier.withInnerPadding(),
        enabled = enabled,
        backgroundColor = backgroundColor,
        borderTopColor = borderTopColor,
        borderBottomColor = borderBottomColor,
        hapticEnabled = hapticEnabled,
        onClick = onClick
    ) {
        content()
    }
}

/**
 * Compact button fixed at 108 by 36 dp with thinner borders. Its raised edge extends 1 dp minus
 * 0.3 dp, or 0.7 dp, below the box, and a press sinks the content by 1 dp.
 */
@Composable
fun PrirovexConvexPlainButton(
    modifier: Modifier = Modifier,
    backgroundColor: Color = AppTheme.colors.primary,
    borderTopColor: Color = AppTheme.colors.primary,
    borderBottomColor: Color = AppTheme.colors.primaryVariant3,
    enabled: Boolean = true,
    hapticEnabled: Boolean = true,
    onClick: () -> Unit = {},
    content: @Composable () -> Unit = {}
) {
    PrirovexConvexBaseButton(
        modifier = modifier.size(108.dp, 36.dp),
        borderBottom = 1.5.dp,
        borderTop = 1.dp,
        enabled = enabled,
        backgroundColor = backgroundColor,
        borderTopColor = borderTopColor,
        borderBottomColor = borderBottomColor,
        hapticEnabled = hapticEnabled,
        onClick = onClick
    ) {
        content()
    }
}

/**
 * Text button whose colors come from buttonType and whose size picks the wrapper. S and M both map
 * to the same 108 by 36 dp plain button, so they look identical.
 */
@Composable
fun PrirovexConvexButton(
    modifier: Modifier = Modifier,
    text: String = "",
    buttonType: ButtonStyle = ButtonStyle.Primary,
    buttonSize: ButtonSize = ButtonSize.L,
    enabled: Boolean = true,
    hapticEnabled: Boolean = true,
    fontSize: TextUnit = 16.sp,
    onClick: () -> Unit = {}
) {
    val convexButtonColor = colorsFor(buttonType)

    when (buttonSize) {
        ButtonSize.L -> PrirovexConvexSurface(
            modifier = modifier,
            backgroundColor = convexButtonColor.backgroundColor,
            borderTopColor = convexButtonColor.borderTopColor,
            borderBottomColor = convexButtonColor.borderBottomColor,
            enabled = enabled,
            hapticEnabled = hapticEnabled,
            onClick = onClick
        ) {
            // Bold text in the style's text color. The empty default text leaves only the drawn
            // surface.
            Text(
                text = text,
                color = convexButtonColor.textColor,
                fontSize = fontSize,
                fontWeight = FontWeight.Bold
            )
        }

        ButtonSize.S, ButtonSize.M -> PrirovexConvexPlainButton(
            modifier = modifier,
            backgroundColor = convexButtonColor.backgroundColor,
            borderTopColor = convexButtonColor.borderTopColor,
            borderBottomColor = convexButtonColor.borderBottomColor,
            enabled = enabled,
            hapticEnabled = hapticEnabled,
            onClick = onClick
        ) {
            Text(
                text = text,
                color = convexButtonColor.textColor,
                fontSize = fontSize,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
