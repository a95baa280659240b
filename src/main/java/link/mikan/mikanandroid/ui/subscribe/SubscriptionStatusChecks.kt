package link.mikan.mikanandroid.ui.subscribe

import app.study.input.SubscriptionStatus

// Plan checks on the user's subscription status, written from their callers (screens ask which
// plan the user holds; each check is one status).

fun SubscriptionStatus.isFree(): Boolean = this == SubscriptionStatus.free

fun SubscriptionStatus.isProExceptBooks(): Boolean = this == SubscriptionStatus.pro_except_books

fun SubscriptionStatus.isPro(): Boolean = this == SubscriptionStatus.pro

fun SubscriptionStatus.isProPlus(): Boolean = this == SubscriptionStatus.pro_plus

// The same checks in call form, as some screens write them: isFree(status).

@JvmName("isFreeStatus")
fun isFree(status: SubscriptionStatus): Boolean = status.isFree()

@JvmName("isProExceptBooksStatus")
fun isProExceptBooks(status: SubscriptionStatus): Boolean = status.isProExceptBooks()

@JvmName("isProPlusStatus")
fun isProPlus(status: SubscriptionStatus): Boolean = status.isProPlus()

@JvmName("isProStatus")
fun isPro(status: SubscriptionStatus): Boolean = status.isPro()
