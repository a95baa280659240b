/*
 * Sealed hierarchy of six plan objects. of() picks one from the campaign, plus-plan, set and
 * purpose inputs. getLabel turns the chosen object into a localized name, and getButtonTheme gives
 * its button colors.
 */
package app.home.model

import android.content.Context
import androidx.compose.runtime.Composable
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.Genre

sealed class ProductPlan {
    /**
     * The when is used as an expression over a sealed class, so it must be exhaustive; a new plan
     * object without a label branch fails to compile.
     */
    fun getLabel(context: Context): String {
        val textResId = when (this) {
            ProPlusWhenToeic -> ResourceIds.plan_name_pro_plus_toeic
            ProPlusWhenIxsanex -> ResourceIds.plan_name_pro_plus_ixsanex
            ProPlusWhenSpeaking -> ResourceIds.plan_name_pro_plus_speaking
            ProPlus -> ResourceIds.plan_name_pro_plus
            Pro -> ResourceIds.plan_name_pro
            BusinessCampaign -> ResourceIds.plan_name_business_campaign
        }
        return context.getString(textResId)
    }

    @Composable
    fun getButtonTheme(): ButtonColorTheme {
        return ButtonColorTheme.Orange
    }

    companion object {
        fun of(
            isBusinessCampaign: Boolean,
            hasProductPlusPlan: Boolean,
            isToeicSet: Boolean,
            isIxsanexSet: Boolean,
            isSpeakingSet: Boolean,
            userPurposeSpinnerCategory: Genre,
        ): ProductPlan {
            return when {
                // The campaign flag beats every other input: isBusinessCampaign true with
                // hasProductPlusPlan and isToeicSet also true still yields BusinessCampaign.
                // Without a plus plan the result is Pro, whatever the set flags and genre are.
                isBusinessCampaign -> BusinessCampaign
                // Explicit set flags are checked before the purpose genre, Toeic first, so two set
                // flags resolve to Toeic or Ixsanex.
                hasProductPlusPlan -> when {
                    isToeicSet -> ProPlusWhenToeic
                    isIxsanexSet -> ProPlusWhenIxsanex
                    isSpeakingSet -> ProPlusWhenSpeaking
                    else -> when (userPurposeSpinnerCategory) {
                        Genre.TOEIC -> ProPlusWhenToeic
                        Genre.IXSANEX -> ProPlusWhenIxsanex
                        Genre.CONVERSATION -> ProPlusWhenSpeaking
                        else -> ProPlus
                    }
                }
                else -> Pro
            }
        }

        /**
         * Equals what of() returns when isBusinessCampaign and hasProductPlusPlan are both false.
         */
        fun defaultPlan(): ProductPlan {
            return Pro
        }
    }

    data object ProPlusWhenToeic : ProductPlan()

    data object ProPlusWhenIxsanex : ProductPlan()

    data object ProPlusWhenSpeaking : ProductPlan()

    data object ProPlus : ProductPlan()

    data object Pro : ProductPlan()

    data object BusinessCampaign : ProductPlan()
}
