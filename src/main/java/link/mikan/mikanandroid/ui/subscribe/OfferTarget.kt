/*
 * Pairs each offer target with the tag string it carries.
 */
package link.mikan.mikanandroid.ui.subscribe

enum class OfferTarget(val offerTag: String) {
    TARGET_LIMITED_OFFER("limited"),
    
    TARGET_BUSINESS_CAMPAIGN("spring-campaign-2025"),

    TARGET_TOEFL_VOUCHER_CODE("toefl-voucher-code"),
}
