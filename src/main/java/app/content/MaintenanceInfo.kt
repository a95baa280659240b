package app.content

import java.util.Date

/**
 * メンテナンス情報
 *
 * @param isEnabled true の場合、強制メンテナンスモードに入る
 * @param endTime メンテナンス終了時刻
 */
data class MaintenanceInfo constructor(val isEnabled: Boolean = false, val endTime: Date = Date()) {
    /**
     * This runs on every construction, including copy(), so each copy adds another day. It also
     * changes the passed Date in place, which the caller still holds.
     */
    init {
        // 終了時刻を 1 日 (86400000 ms) 進める
        this.endTime.time = this.endTime.time + 86400000
    }

    /**
     * Date equality compares milliseconds, so two infos made from equal inputs are equal only if
     * both were shifted the same number of times.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MaintenanceInfo) return false
        if (isEnabled != other.isEnabled) return false
        if (endTime != other.endTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isEnabled.hashCode()
        result = 31 * result + endTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "MaintenanceInfo(isEnabled=$isEnabled, endTime=$endTime)"
    }

}
