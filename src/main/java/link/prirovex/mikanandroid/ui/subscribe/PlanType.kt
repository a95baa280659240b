/*
 * Extension flags that compare a SubscriptionStatus with exactly one constant, so each is true
 * only for that single plan tier.
 */
package link.prirovex.mikanandroid.ui.subscribe

import app.study.input.SubscriptionStatus

val SubscriptionStatus.isFree: Boolean
    get() = this == SubscriptionStatus.free

val SubscriptionStatus.isPro: Boolean
    get() = this == SubscriptionStatus.pro

val SubscriptionStatus.isProExceptBooks: Boolean
    get() = this == SubscriptionStatus.pro_except_books

val SubscriptionStatus.isProPlus: Boolean
    get() = this == SubscriptionStatus.pro_plus
