/*
 * Hosts the subscription screens in a Compose NavHost and keeps the online flag in
 * SubscribeViewModel in step with device connectivity. Callers build the launch intent with
 * createIntent, which stores every option as an extra under a fixed string key. onCreate first
 * starts observing connectivity, then reads only key_is_from_setting to choose the start route
 * before setting the content.
 */
package link.mikan.mikanandroid.ui.subscribe

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import analytics.IntentExtraKey
import analytics.UiElement
import app.util.CampaignStatus
import link.mikan.mikanandroid.ConnectivityLiveData
import link.prirovex.mikanandroid.ui.subscribe.SubscribeBaseActivity
import java.util.ArrayList
import java.util.HashMap

class SubscribeActivity : SubscribeBaseActivity() {
    /**
     * Scoped to this activity, so the online state outlives configuration changes.
     */
    private val viewModel by viewModels<SubscribeViewModel>()

    companion object {
        fun createIntent(
            context: Context,
            from: UiElement,
            extras: HashMap<IntentExtraKey, String>?,
            campaign: CampaignStatus = CampaignStatus.NO_CAMPAIGNS,
            isFromSetting: Boolean = false,
            isFromProPlus: Boolean = false,
            isBusinessCampaign: Boolean = false,
            isApplyCouponCode: Boolean = false,
            tagIds: List<String> = emptyList(),
            isFromPersonalize: Boolean = false,
        ): Intent {
            return Intent(context, SubscribeActivity::class.java).apply {
                putExtra("key_from", from)
                // Left out when extras is null, so a reader finds no key_extras entry at all.
                extras?.let { putExtra("key_extras", it) }
                putExtra("key_campaign", campaign)
                putExtra("key_is_from_setting", isFromSetting)
                putExtra("key_is_from_pro_plus", isFromProPlus)
                putExtra("key_is_business_campaign", isBusinessCampaign)
                putExtra("key_is_apply_coupon_code", isApplyCouponCode)
                // Always written, so an empty tagIds list gives an empty ArrayList rather than a
                // missing extra.
                putStringArrayListExtra("key_tag_ids", ArrayList(tagIds))
                putExtra("key_is_from_personalize", isFromPersonalize)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeConnectivity()
        // A missing extra defaults to false and gives the purchase route, while
        // createIntent(isFromSetting = true) starts on plan_change. These strings must match the
        // routes registered below.
        val startDestination =
            if (intent.getBooleanExtra("key_is_from_setting", false)) "plan_change" else "subscribe_purchase"
        setContent {
            val navController = rememberNavController()
            NavHost(navController = navController, startDestination = startDestination) {
                composable("subscribe_purchase") { SubscribeScreens.purchaseContent(it) }
                composable("plan_change") { SubscribeScreens.planChangeContent(it) }
            }
        }
    }

    private fun observeConnectivity() {
        val connectivityLiveData = ConnectivityLiveData(this)
        // distinctUntilChanged drops repeated equal values, and observing with this activity as
        // owner ties delivery to its lifecycle.
        connectivityLiveData.distinctUntilChanged().observe(this) { isConnected ->
            updateOnlineState(isConnected)
        }
    }

    private fun updateOnlineState(isConnected: Boolean) {
        if (isConnected) viewModel.setOnline(true)
        else viewModel.setOnline(false)
    }
}
