package coupon.input

/**
 * Written from its callers (the coupon code view model, state and screen): the outcome of the last
 * code check. None follows an accepted code; Error carries the text shown under the field.
 */
sealed class CouponCodeInputMessage {
    data object Default : CouponCodeInputMessage()
    data object None : CouponCodeInputMessage()
    data object Clear : CouponCodeInputMessage()
    data object Unknown : CouponCodeInputMessage()
    data class Error(val message: String) : CouponCodeInputMessage()
}
