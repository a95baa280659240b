/*
 * Groups composable lambdas for the coupon code input screen: an icon tinted with the theme's
 * primary color, a body text, and three renders of CouponCodeRoute. The first render uses the
 * default state, and the other two build CouponCodeInputState directly with a fixed
 * couponCodeEvent of Error or Unknown.
 */
package app.coupon

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import coupon.input.CouponCodeInputMessage
import coupon.input.CouponCodeInputState

/**
 * クーポンコード入力画面のアイコン・テキストとプレビュー用の内容
 */
object ErrorComposables {
    val emptyContent: @Composable (() -> Unit) = {
        CouponCodeRoute()
    }
    /**
     * contentDescription is null, so accessibility services treat the icon as decorative and
     * announce nothing for it.
     */
    val iconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DrawableIds.couponInputIcon),
            contentDescription = null,
            tint = AppFonts.localTheme.primary
        )
    }
    /**
     * Error carries its message as a literal string here, not as a string resource like the other
     * texts in this object.
     */
    val invalidCodeContent: @Composable (() -> Unit) = {
        CouponCodeRoute(
            CouponCodeInputState(
                couponCodeEvent = CouponCodeInputMessage.Error(
                    "無効なコードです"
                )
            )
        )
    }
    val textContent: @Composable () -> Unit = {
        Text(
            text = stringResource(ResourceIds.couponInputText),
            color = AppFonts.localTheme.onSurface
        )
    }
    val unknownErrorContent: @Composable (() -> Unit) = {
        CouponCodeRoute(
            CouponCodeInputState(
                couponCodeEvent = CouponCodeInputMessage.Unknown
            )
        )
    }
}
