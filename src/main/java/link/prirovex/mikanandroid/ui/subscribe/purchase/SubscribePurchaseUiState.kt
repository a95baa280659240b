/*
 * Holds the display state of the subscription purchase screen and builds the price texts for each
 * plan card from string resources. The private builder picks resources using three inputs: the
 * billing period, the card side (left or right), and the offer flags stored in the state. The
 * three public update methods call the builder and copy its text fields into the plan detail
 * properties, keeping each property's other fields. Those properties are vars, so an update
 * changes this instance in place, and a copy made before the update keeps the older texts. Set the
 * offer flags and selectSwitchState before calling an update, because the builder reads them at
 * call time.
 */
package link.prirovex.mikanandroid.ui.subscribe.purchase

import android.content.Context
import app.home.model.ProductPlan
import app.study.input.SubscriptionStatus
import java.time.LocalDate
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.mikan.mikanandroid.ui.subscribe.BillingPeriod
import link.mikan.mikanandroid.ui.subscribe.purchase.SubscribePurchaseViewModel.BillingState
import subscribe.purchase.PlanDetailUiData
import subscribe.purchase.PlanMode
import subscribe.purchase.PlanTab
import subscribe.purchase.Side

/**
 * Every property has a default, so an empty constructor call gives a free, offline state on the
 * recommend tab with annual billing and no offer active. The three plan detail properties are the
 * only vars. Because they are constructor properties, they still take part in equals, hashCode and
 * copy.
 */
data class SubscribePurchaseUiState(
    val isLimitedOffer: Boolean = false,
    val isBusinessCampaignOffer: Boolean = false,
    val currentSelectedState: PlanTab = PlanTab.RECOMMEND,
    val targetPeriod: BillingPeriod = BillingPeriod.ANNUAL,
    val billingState: BillingState = BillingState.None,
    val limitedOfferTimeSeconds: Long = 0,
    val userSubscriptionStatus: SubscriptionStatus = SubscriptionStatus.free,
    val selectSwitchState: Side = Side.Left,
    val isOnline: Boolean = false,
    val selectedRecommendPlan: PlanMode = PlanMode.PRO,
    val currentFocusRecommendPlan: PlanMode = PlanMode.PRO,
    var proRecommendPlanDetailUiData: PlanDetailUiData = PlanDetailUiData(planMode = PlanMode.PRO),
    var proPLusRecommendPlanDetailUiData: PlanDetailUiData = PlanDetailUiData(planMode = PlanMode.PRO_PLUS),
    var selectAllPlanDetailUiData: PlanDetailUiData = PlanDetailUiData(),
    val isFromProPlus: Boolean = false,
    val hasAdminProStatus: Boolean? = null,
    val isPrirovexFreeTrial: Boolean = false,
    val finalDateForBusinessCampaign: LocalDate? = null,
    val mukeoComment: String = "",
    val mukeoResId: Int = DrawableIds.mukeoDefault,
    val subscriptionLandingPageType: ProductPlan = ProductPlan.defaultPlan(),
    val isApplyCouponCode: Boolean = false,
    val isShowApplyCouponBackDialog: Boolean = false,
) {

    // 課金周期、左右どちらの表示か、プレミアリミテッドかどうかなどのフラグによって表示するデータが変わる
    private fun createPlanDetail(context: Context, period: BillingPeriod, isLeftSide: Boolean, isApplyCouponCode: Boolean): PlanDetailUiData {
        // The period title depends only on the period, never on the side or the offer flags.
        val planPeriodTitle = when (period) {
            BillingPeriod.MONTH -> context.getString(ResourceIds.monthPeriodTitle)
            BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.halfAnnualPeriodTitle)
            BillingPeriod.ANNUAL -> context.getString(ResourceIds.annualPeriodTitle)
        }
        // Original prices depend on side and period only, so every offer tier on one side shows
        // the same original price.
        val originalPrice = when (isLeftSide) {
            true -> when (period) {
                BillingPeriod.MONTH -> context.getString(ResourceIds.leftMonthOriginalPrice)
                BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.leftHalfAnnualOriginalPrice)
                BillingPeriod.ANNUAL -> context.getString(ResourceIds.leftAnnualOriginalPrice)
            }
            false -> when (period) {
                BillingPeriod.MONTH -> context.getString(ResourceIds.rightMonthOriginalPrice)
                BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.rightHalfAnnualOriginalPrice)
                BillingPeriod.ANNUAL -> context.getString(ResourceIds.rightAnnualOriginalPrice)
            }
        }
        // For MONTH this reads the same resource as originalPrice, so the two texts are equal on a
        // monthly card.
        val originalPerMonthPrice = when (isLeftSide) {
            true -> when (period) {
                BillingPeriod.MONTH -> context.getString(ResourceIds.leftMonthOriginalPrice)
                BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.leftHalfAnnualOriginalPerMonthPrice)
                BillingPeriod.ANNUAL -> context.getString(ResourceIds.leftAnnualOriginalPerMonthPrice)
            }
            false -> when (period) {
                BillingPeriod.MONTH -> context.getString(ResourceIds.rightMonthOriginalPrice)
                BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.rightHalfAnnualOriginalPerMonthPrice)
                BillingPeriod.ANNUAL -> context.getString(ResourceIds.rightAnnualOriginalPerMonthPrice)
            }
        }

        // Each val below is assigned exactly once in every branch of the chain, which the compiler
        // enforces. discount is a var starting at "" because the MONTH cases never assign it.
        val price: String
        val perMonthPrice: String
        var discount = ""
        val discountTitleText: String
        // The left side checks campaign or coupon first, then limited offer, then regular pricing,
        // so campaign or coupon wins when several flags are true. isApplyCouponCode here is the
        // parameter, which shadows the property of the same name, and every caller passes the
        // property. Example: left side, ANNUAL, coupon true and isLimitedOffer true gives
        // leftAnnualCampaignPrice with couponDiscountTitle.
        if (isLeftSide) {
            // 法人キャンペーンまたはクーポン適用の場合
            if (isBusinessCampaignOffer || isApplyCouponCode) {
                // Only the ANNUAL resource differs between offer tiers. MONTH and HALF_ANNUAL use
                // the same price, per-month and discount resources in all three left branches.
                price = when (period) {
                    BillingPeriod.MONTH -> context.getString(ResourceIds.leftMonthPrice)
                    BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.leftHalfAnnualPrice)
                    BillingPeriod.ANNUAL -> context.getString(ResourceIds.leftAnnualCampaignPrice)
                }
                perMonthPrice = when (period) {
                    BillingPeriod.MONTH -> context.getString(ResourceIds.leftMonthPerMonthPrice)
                    BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.leftHalfAnnualPerMonthPrice)
                    BillingPeriod.ANNUAL -> context.getString(ResourceIds.leftAnnualCampaignPerMonthPrice)
                }
                // MONTH is a no-op in every branch, so a monthly card always gets "" as its
                // discount.
                when (period) {
                    BillingPeriod.MONTH -> {}
                    BillingPeriod.HALF_ANNUAL -> discount = context.getString(ResourceIds.leftHalfAnnualDiscount)
                    BillingPeriod.ANNUAL -> discount = context.getString(ResourceIds.leftAnnualCampaignDiscount)
                }
                // When both the campaign and the coupon are true, the coupon title is chosen.
                discountTitleText = context.getString(if (isApplyCouponCode) ResourceIds.couponDiscountTitle else ResourceIds.campaignDiscountTitle)
            }
            // プレミアリミテッドだと判断した場合
            else if (isLimitedOffer) {
                // Reached only when neither campaign nor coupon applies.
                price = when (period) {
                    BillingPeriod.MONTH -> context.getString(ResourceIds.leftMonthPrice)
                    BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.leftHalfAnnualPrice)
                    BillingPeriod.ANNUAL -> context.getString(ResourceIds.leftAnnualLimitedPrice)
                }
                perMonthPrice = when (period) {
                    BillingPeriod.MONTH -> context.getString(ResourceIds.leftMonthPerMonthPrice)
                    BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.leftHalfAnnualPerMonthPrice)
                    BillingPeriod.ANNUAL -> context.getString(ResourceIds.leftAnnualLimitedPerMonthPrice)
                }
                when (period) {
                    BillingPeriod.MONTH -> {}
                    BillingPeriod.HALF_ANNUAL -> discount = context.getString(ResourceIds.leftHalfAnnualDiscount)
                    BillingPeriod.ANNUAL -> discount = context.getString(ResourceIds.leftAnnualLimitedDiscount)
                }
                discountTitleText = context.getString(ResourceIds.limitedOfferDiscountTitle)
            }
            // 通常販売をする場合
            else {
                price = when (period) {
                    BillingPeriod.MONTH -> context.getString(ResourceIds.leftMonthPrice)
                    BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.leftHalfAnnualPrice)
                    BillingPeriod.ANNUAL -> context.getString(ResourceIds.leftAnnualPrice)
                }
                perMonthPrice = when (period) {
                    BillingPeriod.MONTH -> context.getString(ResourceIds.leftMonthPerMonthPrice)
                    BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.leftHalfAnnualPerMonthPrice)
                    BillingPeriod.ANNUAL -> context.getString(ResourceIds.leftAnnualPerMonthPrice)
                }
                when (period) {
                    BillingPeriod.MONTH -> {}
                    BillingPeriod.HALF_ANNUAL -> discount = context.getString(ResourceIds.leftHalfAnnualDiscount)
                    BillingPeriod.ANNUAL -> discount = context.getString(ResourceIds.leftAnnualDiscount)
                }
                discountTitleText = context.getString(ResourceIds.regularDiscountTitle)
            }
        }
        else {
            // プレミアリミテッドだと判断した場合
            if (isLimitedOffer) {
                // The right side has no campaign or coupon branch, so isBusinessCampaignOffer and
                // the coupon flag are ignored here. With the same flags as the left-side example
                // (coupon and limited, ANNUAL), this gives rightAnnualLimitedPrice with
                // limitedOfferDiscountTitle. With only the coupon set, it falls to regular
                // pricing.
                price = when (period) {
                    BillingPeriod.MONTH -> context.getString(ResourceIds.rightMonthPrice)
                    BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.rightHalfAnnualPrice)
                    BillingPeriod.ANNUAL -> context.getString(ResourceIds.rightAnnualLimitedPrice)
                }
                perMonthPrice = when (period) {
                    BillingPeriod.MONTH -> context.getString(ResourceIds.rightMonthPerMonthPrice)
                    BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.rightHalfAnnualPerMonthPrice)
                    BillingPeriod.ANNUAL -> context.getString(ResourceIds.rightAnnualLimitedPerMonthPrice)
                }
                when (period) {
                    BillingPeriod.MONTH -> {}
                    BillingPeriod.HALF_ANNUAL -> discount = context.getString(ResourceIds.rightHalfAnnualDiscount)
                    BillingPeriod.ANNUAL -> discount = context.getString(ResourceIds.rightAnnualLimitedDiscount)
                }
                discountTitleText = context.getString(ResourceIds.limitedOfferDiscountTitle)

            }
            // 通常販売をする場合
            else {
                // Regular right-side pricing also uses regularDiscountTitle, the same title as the
                // regular left branch.
                price = when (period) {
                    BillingPeriod.MONTH -> context.getString(ResourceIds.rightMonthPrice)
                    BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.rightHalfAnnualPrice)
                    BillingPeriod.ANNUAL -> context.getString(ResourceIds.rightAnnualPrice)
                }
                perMonthPrice = when (period) {
                    BillingPeriod.MONTH -> context.getString(ResourceIds.rightMonthPerMonthPrice)
                    BillingPeriod.HALF_ANNUAL -> context.getString(ResourceIds.rightHalfAnnualPerMonthPrice)
                    BillingPeriod.ANNUAL -> context.getString(ResourceIds.rightAnnualPerMonthPrice)
                }
                when (period) {
                    BillingPeriod.MONTH -> {}
                    BillingPeriod.HALF_ANNUAL -> discount = context.getString(ResourceIds.rightHalfAnnualDiscount)
                    BillingPeriod.ANNUAL -> discount = context.getString(ResourceIds.rightAnnualDiscount)
                }
                discountTitleText = context.getString(ResourceIds.regularDiscountTitle)
            }
        }

        // offerDetail and planMode are not passed, so the result carries PlanDetailUiData's
        // defaults for them.
        return PlanDetailUiData(
            planPeriodTitle = planPeriodTitle,
            originalPrice = originalPrice,
            originalPerMonthPrice = originalPerMonthPrice,
            price = price,
            perMonthPrice = perMonthPrice,
            discount = discount,
            discountTitleText = discountTitleText
        )
    }

    // 左側の料金をProPlus、右側の料金をProの表示データに反映する
    fun updatePlanDetails(context: Context, period: BillingPeriod) {
        // Both cards are built from the same period and offer flags, with left-side texts in
        // planDetailOn and right-side texts in planDetailOff.
        val planDetailOn = createPlanDetail(context, period, true, isApplyCouponCode)
        val planDetailOff = createPlanDetail(context, period, false, isApplyCouponCode)
        // copy keeps the existing planMode (PRO by default) and any fields not listed. offerDetail
        // is taken from the freshly built object, so it is reset to the constructor default on
        // each call.
        proRecommendPlanDetailUiData = proRecommendPlanDetailUiData.copy(
            planPeriodTitle = planDetailOff.planPeriodTitle,
            originalPrice = planDetailOff.originalPrice,
            originalPerMonthPrice = planDetailOff.originalPerMonthPrice,
            price = planDetailOff.price,
            perMonthPrice = planDetailOff.perMonthPrice,
            discount = planDetailOff.discount,
            offerDetail = planDetailOff.offerDetail,
            discountTitleText = planDetailOff.discountTitleText
        )
        // Same as above for the PRO_PLUS card, using the left-side texts.
        proPLusRecommendPlanDetailUiData = proPLusRecommendPlanDetailUiData.copy(
            planPeriodTitle = planDetailOn.planPeriodTitle,
            originalPrice = planDetailOn.originalPrice,
            originalPerMonthPrice = planDetailOn.originalPerMonthPrice,
            price = planDetailOn.price,
            perMonthPrice = planDetailOn.perMonthPrice,
            discount = planDetailOn.discount,
            offerDetail = planDetailOn.offerDetail,
            discountTitleText = planDetailOn.discountTitleText
        )
    }

    /**
     * Always uses left-side prices, whatever selectSwitchState holds. updateSelectAllPlanBySwitch
     * is the variant where the switch decides.
     */
    fun updateSelectAllPlan(context: Context, period: BillingPeriod) {
        // Because the side is left, campaign and coupon pricing can apply here.
        val planDetail = createPlanDetail(context, period, true, isApplyCouponCode)
        // Replaces only the listed texts of selectAllPlanDetailUiData and keeps its other fields.
        // offerDetail again becomes the builder's default.
        selectAllPlanDetailUiData = selectAllPlanDetailUiData.copy(
            planPeriodTitle = planDetail.planPeriodTitle,
            originalPrice = planDetail.originalPrice,
            originalPerMonthPrice = planDetail.originalPerMonthPrice,
            price = planDetail.price,
            perMonthPrice = planDetail.perMonthPrice,
            discount = planDetail.discount,
            offerDetail = planDetail.offerDetail,
            discountTitleText = planDetail.discountTitleText
        )
    }

    /**
     * Call after selectSwitchState has been updated, since the side is read from it at call time.
     */
    fun updateSelectAllPlanBySwitch(context: Context, period: BillingPeriod) {
        // Side.Left gives left-side prices, and any other Side value gives right-side prices. A
        // coupon or campaign therefore changes the texts only while the switch is on Left.
        val planDetail = createPlanDetail(context, period, selectSwitchState == Side.Left, isApplyCouponCode)
        // Copies the same text fields as updateSelectAllPlan, so the two methods differ only in
        // which side they build.
        selectAllPlanDetailUiData = selectAllPlanDetailUiData.copy(
            planPeriodTitle = planDetail.planPeriodTitle,
            originalPrice = planDetail.originalPrice,
            originalPerMonthPrice = planDetail.originalPerMonthPrice,
            price = planDetail.price,
            perMonthPrice = planDetail.perMonthPrice,
            discount = planDetail.discount,
            offerDetail = planDetail.offerDetail,
            discountTitleText = planDetail.discountTitleText
        )
    }
}
