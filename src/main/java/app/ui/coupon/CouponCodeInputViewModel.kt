/*
 * Keeps the coupon-entry state in a single Compose mutable state and seeds its list of accepted
 * codes from a remote-config JSON array when the view model is built. Input edits replace the
 * whole state through copy. checkApplyCouponCode matches the typed code against that list, picks
 * an error message from the subscription status or a failed match, and stores the match together
 * with an event message. clearCouponCodeEvent later sets that event to Clear.
 */
package app.ui.coupon

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.RemoteConfigReader
import analytics.SubscriptionEvents
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import coupon.input.CouponCodeInputMessage
import coupon.input.CouponCodeInputState
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.subscribe.coupon.state.RemoteCouponCode
import link.mikan.mikanandroid.ui.subscribe.isPro
import link.mikan.mikanandroid.ui.subscribe.isProPlus

class CouponCodeInputViewModel(
    private val context: Context,
    private val userManager: AppPreferences,
) : ViewModel() {

    /**
     * The accepted codes are read once, while the view model is being constructed; later changes
     * to remote config are not picked up.
     */
    private val couponState = mutableStateOf(CouponCodeInputState(expectCouponCodes = loadRemoteCoupons()))

    fun clearCouponCodeInput() {
        setState(getState().copy(inputCouponCode = ""))
    }

    fun updateCouponCodeInput(value: String) {
        setState(getState().copy(inputCouponCode = value))
    }

    fun checkApplyCouponCode() = viewModelScope.launch {
        val subscriptionStatus = userManager.getSubscriptionStatus(context)

        // The match is exact and case-sensitive; if several entries share a code, the first one
        // wins.
        val applyingCode = getState().expectCouponCodes.find { it.code == getState().inputCouponCode }

        // The subscription check comes first. A Pro user, or a ProPlus user for whom
        // isPrirovexTrial is false, gets the not-applicable message even when the code matches. An
        // empty string stands for no error.
        val errorMessage = if(subscriptionStatus.isPro() || (isProPlus(subscriptionStatus) && !userManager.isPrirovexTrial(context))) {
            context.getString(ResourceIds.coupon_error_not_applicable)
        } else if(applyingCode == null) {
            context.getString(ResourceIds.coupon_error_invalid_code)
        } else {
            ""
        }

        val couponCodeEvent = when {
            // An empty message leads to None, after hideKeyboard has run; any other message is
            // wrapped in Error.
            errorMessage.isNotEmpty() -> {
                CouponCodeInputMessage.Error(errorMessage)
            }
            else -> {
                hideKeyboard()

                CouponCodeInputMessage.None
            }
        }

        // applyCouponData is set to the match even when an error is reported. For example, a Pro
        // user typing a listed code gets both the matched entry and an Error event.
        setState(
            getState().copy(
                applyCouponData = applyingCode,
                couponCodeEvent = couponCodeEvent
            )
        )
    }

    fun clearCouponCodeEvent() = viewModelScope.launch {
        setState(
            getState().copy(couponCodeEvent = CouponCodeInputMessage.Clear)
        )
    }

    fun getState() = couponState.value

    fun setState(state: CouponCodeInputState) {
        couponState.value = state
    }

    fun loadRemoteCoupons(): List<RemoteCouponCode> {
        val configJson = RemoteConfigReader.getVouchers(context)

        // A null or empty config, malformed JSON and a null parse result all yield an empty list,
        // so every code then fails the lookup with the invalid-code message.
        return if(!configJson.isNullOrEmpty()) {
            try {
                val response = Gson().fromJson<Array<RemoteCouponCode>>(configJson, Array<RemoteCouponCode>::class.java)

                response?.toList() ?: emptyList()
            } catch( e: JsonSyntaxException) {
                emptyList()
            }        } else {
            emptyList()
        }
    }

    /**
     * Its only action is the SubscriptionEvents.applyVoucherCode call, and it is reached only on
     * the success path.
     */
    private fun hideKeyboard() {
        SubscriptionEvents.applyVoucherCode()
    }
}
