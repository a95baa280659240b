/*
 * Coupon code paired with a display title.
 */
package link.prirovex.mikanandroid.ui.subscribe.coupon.state

import androidx.annotation.Keep

/**
 * Keeps this class from being stripped or renamed by code shrinking.
 */
@Keep
data class RemoteCouponCode(val code: String, val title: String)
