/*
 * Immutable coupon entry state holding the expected codes, the applied code, the current message
 * and the typed text. Every field has a default.
 */
package coupon.input

import link.prirovex.mikanandroid.ui.subscribe.coupon.state.RemoteCouponCode

data class CouponCodeInputState(
    val expectCouponCodes: List<RemoteCouponCode> = emptyList(),
    val applyCouponData: RemoteCouponCode? = null,
    val couponCodeEvent: CouponCodeInputMessage = CouponCodeInputMessage.Default,
    val inputCouponCode: String = ""
)
