/*
 * Builds analytics events for the subscription screens: plan purchase, the all-plans list, the
 * explanation screen, plan changes and voucher codes. Each method puts its arguments into a
 * property map, converting the UiElement channel to its stringVal. It then passes the map to
 * EventTracker.buildEventData with an action and with current and destination element labels that
 * name the screen and its target. The object holds no state, so its methods can be called in any
 * order. startSubscription is the only method that derives a value, joining the product id with an
 * offer tag.
 */
package analytics

import com.android.billingclient.api.ProductDetails
import link.mikan.mikanandroid.ui.subscribe.OfferTarget

object SubscriptionEvents {

    fun applyVoucherCode() {
        EventTracker.buildEventData(action = EventAction.APPLY_VOUCHER_CODE)
    }

    fun openChangePlanFaq() {
        EventTracker.buildEventData(
                action = EventAction.CLICK,
                currentElement = "change_plan",
                destinationElement = "faq"
        )
    }

    /**
     * isUpgrade and isDowngrade are passed through as given, and the code does not check how they
     * relate to each other.
     */
    fun updatePlan(
            channel: UiElement,
            productId: String,
            currentProductId: String,
            isUpgrade: Boolean,
            isDowngrade: Boolean
    ) {
        val props = hashMapOf(
                "product_id" to productId,
                "channel" to channel.stringVal,
                "current_product_id" to currentProductId,
                "is_upgrade" to isUpgrade,
                "is_downgrade" to isDowngrade
        )
        // cancelPlan and openChangePlanFaq use the same change_plan current element, so only
        // destinationElement tells these three clicks apart.
        EventTracker.buildEventData(
                action = EventAction.CLICK,
                props = props,
                currentElement = "change_plan",
                destinationElement = "update_plan"
        )
    }

    fun cancelPlan() {
        EventTracker.buildEventData(
                action = EventAction.CLICK,
                currentElement = "change_plan",
                destinationElement = "cancel"
        )
    }

    fun clickSubscribePlan(
            channel: UiElement,
            productId: String
    ) {
        val props = hashMapOf(
                "product_id" to productId,
                "channel" to channel.stringVal
        )
        EventTracker.buildEventData(
                action = EventAction.CLICK,
                props = props,
                currentElement = "purchase_subscription",
                destinationElement = "subscribe_plan"
        )
    }

    /**
     * Records only the channel, because no plan has been chosen yet at this point.
     */
    fun clickViewAllPlans(channel: UiElement) {
        val props = hashMapOf(
                "channel" to channel.stringVal
        )
        EventTracker.buildEventData(
                action = EventAction.CLICK,
                props = props,
                currentElement = "purchase_subscription",
                destinationElement = "view_all_plans"
        )
    }

    /**
     * Uses the same properties and destination as clickSubscribePlan but the purchase_all_plans
     * current element, so the two purchase paths differ only in their screen label.
     */
    fun clickSubscribeFromAllPlans(channel: UiElement, productId: String) {
        val props = hashMapOf(
                "product_id" to productId,
                "channel" to channel.stringVal
        )
        EventTracker.buildEventData(
                action = EventAction.CLICK,
                props = props,
                currentElement = "purchase_all_plans",
                destinationElement = "subscribe_plan"
        )
    }

    fun clickExplainViewPlans(channel: UiElement) {
        val props = hashMapOf(
                "channel" to channel.stringVal
        )
        EventTracker.buildEventData(
                action = EventAction.CLICK,
                props = props,
                currentElement = "explain_subscription",
                destinationElement = "view_plans"
        )
    }

    /**
     * The impression events set a current element but no destination, because they record that a
     * screen was shown rather than a move to another one.
     */
    fun impressionChangePlan(channel: UiElement, currentProductId: String) {
        val props = hashMapOf(
                "channel" to channel.stringVal,
                "current_product_id" to currentProductId
        )
        EventTracker.buildEventData(
                action = EventAction.IMPRESSION,
                props = props,
                currentElement = "change_plan"
        )
    }

    fun impressionPurchaseSubscription(channel: UiElement) {
        val props = hashMapOf(
                "channel" to channel.stringVal
        )
        EventTracker.buildEventData(
                action = EventAction.IMPRESSION,
                props = props,
                currentElement = "purchase_subscription"
        )
    }

    fun impressionPurchaseAllPlans(channel: UiElement) {
        val props = hashMapOf(
                "channel" to channel.stringVal
        )
        EventTracker.buildEventData(
                action = EventAction.IMPRESSION,
                props = props,
                currentElement = "purchase_all_plans"
        )
    }

    /**
     * The url is stored as given next to the channel.
     */
    fun impressionExplainSubscription(channel: UiElement, url: String) {
        val props = hashMapOf(
                "channel" to channel.stringVal,
                "url" to url
        )
        EventTracker.buildEventData(
                action = EventAction.IMPRESSION,
                props = props,
                currentElement = "explain_subscription"
        )
    }

    /**
     * offerTarget has no default value, so callers must always pass it, even if only as null; the
     * other optional arguments default to false or null.
     */
    fun startSubscription(
            productDetails: ProductDetails,
            channel: UiElement,
            isUpgrade: Boolean = false,
            isDowngrade: Boolean = false,
            offerDetails: ProductDetails.SubscriptionOfferDetails? = null,
            offerTarget: OfferTarget?
    ) {
        // Example: product id "plan_a" with offer tags that contain the target's tag "intro" gives
        // "plan_a.intro"; if the tag is missing, the identifier stays "plan_a".
        val sb = StringBuilder(productDetails.productId)
        // No suffix is added when either offerTarget or the offer's tag list is null, or when the
        // tag list does not include the target's offer tag.
        offerTarget?.let { target ->
            offerDetails?.offerTags?.let {
                // The tag is appended only when the offer's tags include the target's offer tag.
                if (it.contains(target.offerTag)) {
                    sb.append(".")
                    sb.append(target.offerTag)
                }
            }
        }
        // This event uses the key product_identifier, not the product_id key of the click events,
        // and adds the title taken from productDetails.
        val props = hashMapOf(
                "product_identifier" to sb.toString(),
                "title" to productDetails.title,
                "channel" to channel.stringVal,
                "is_upgrade" to isUpgrade,
                "is_downgrade" to isDowngrade
        )
        EventTracker.buildEventData(
                action = EventAction.START_SUBSCRIPTION,
                props = props
        )
    }

    fun clickBack(channel: UiElement) {
        // Records the back press from the subscribe element, with the channel as its only
        // property.
        EventTracker.buildEventData(action = EventAction.CLICK, props = hashMapOf("channel" to channel.stringVal), currentElement = "subscribe", destinationElement = "back")
    }
}
