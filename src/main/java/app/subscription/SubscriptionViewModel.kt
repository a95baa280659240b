/*
 * Reads the screen's arguments from SavedStateHandle (source channel, tag ids, business-campaign
 * and pro-plus flags), turns them into a ProductPlan through subscriptionRepository.buildUiState,
 * and uses that plan's label and the free-plan check for the button text and analytics events.
 * planState and planLabel are lazy, so the plan is built on first access and then kept for this
 * ViewModel's lifetime. trackImpressionOnce depends on impressionLogged to send its event at most
 * once per instance.
 */
package app.subscription

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import analytics.SubscriptionEvents
import analytics.UiElement
import billing.SubscriptionManager
import app.home.model.BookTag
import app.home.model.ProductPlan
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.TagFirebaseModel

class SubscriptionViewModel(
    private val context: Context,
    private val savedStateHandle: SavedStateHandle,
    private val subscriptionRepository: SubscriptionManager,
) : ViewModel() {
    /**
     * Set only after the first impression event is sent; never reset.
     */
    private var impressionLogged = false

    // A tag counts when its fixed id or the matching BookTag id is among the passed tag ids
    val planState: ProductPlan by lazy {
        // For example, tag ids holding only BookTag.toeicTag.id make hasScienceTag true and the
        // other two flags false.
        val hasScienceTag = TagFirebaseModel.TOEIC_ID in getTagIds() || BookTag.toeicTag.id in getTagIds()
        val hasBusinessTag = TagFirebaseModel.IXSANEX_ID in getTagIds() || BookTag.ixsanexTag.id in getTagIds()
        val hasTechnologyTag = TagFirebaseModel.DAILY_COMMUNICATION_ID in getTagIds() || BookTag.dailyConversationTag.id in getTagIds()
        subscriptionRepository.buildUiState(isBusinessCampaign(), isFromProPlus(), hasScienceTag, hasBusinessTag, hasTechnologyTag)
    }

    /**
     * Reading the label forces planState to be built if it has not been yet.
     */
    val planLabel: String by lazy { planState.getLabel(context) }

    fun getImpressionChannel(): UiElement {
        // The "key_from" argument must be present and be a UiElement, or this cast throws.
        return savedStateHandle.get<Any>("key_from") as UiElement
    }

    fun getButtonText(): String {
        val isNewUser = subscriptionRepository.isFreePlan(isFromProPlus())
        return if (isNewUser) {
            context.getString(link.prirovex.mikanandroid.ResourceIds.subscription_button_free_plan)
        } else {
            context.getString(link.prirovex.mikanandroid.ResourceIds.subscription_button_default)
        }
    }

    fun getTagIds(): ArrayList<String> {
        // A missing argument gives an empty list, so all three tag checks in planState come out
        // false.
        return savedStateHandle.get<ArrayList<String>>("key_tag_ids") ?: ArrayList()
    }

    fun isBusinessCampaign(): Boolean {
        return savedStateHandle.get<Boolean>("key_is_business_campaign") ?: false
    }


    private fun isFromProPlus(): Boolean {
        return savedStateHandle.get<Boolean>("key_is_from_pro_plus") ?: false
    }

    fun trackImpressionOnce() {
        if (!impressionLogged) {
            SubscriptionEvents.impressionExplainSubscription(getImpressionChannel(), planLabel)
            impressionLogged = true
        }
    }

    /**
     * Sends the view-plans click event on every call, with no impressionLogged guard.
     */
    fun trackImpression() {
        SubscriptionEvents.clickExplainViewPlans(getImpressionChannel())
    }

    companion object
}
