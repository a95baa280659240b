package app.content

/**
 * LITE and PREMIUM use the ids "pro" and "pro_plus", not their own names; lookups match on id.
 */
enum class PlanTier(val id: String) {
    FREE("free"),
    LITE("pro"),
    PREMIUM("pro_plus"),
    UNKNOWN("unknown"),
    ;

    companion object {
        /**
         * availability から PlanTier を取得する関数。
         *
         * パラメータで受け取った ID を持つ PlanTier が存在しない場合は、[FREE] を返す。
         *
         * @param availability 購読状態のパラメータ
         * @return パラメータに対応する PlanTier。ID が一致しない場合は [FREE]
         */
        fun fromAvailability(availability: String): PlanTier {
            // Only the input is lowercased, so ids must stay lowercase; an unmatched value gives
            // FREE, never UNKNOWN.
            return entries.firstOrNull { it.id == availability.lowercase() } ?: FREE
        }
    }

    fun isFree() = id == FREE.id

    fun isLite() = id == LITE.id

    fun isPremium() = id == PREMIUM.id
}
