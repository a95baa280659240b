package app.content

import java.util.Date

/**
 * メンテナンス情報
 *
 * @param isEnabled true の場合、強制メンテナンスモードに入る
 * @param baseEndTime メンテナンス終了時刻
 */
data class MaintenanceInfo constructor(val isEnabled: Boolean = false, private val baseEndTime: Date = Date()) {
    /**
     * A new Date made from the given one, which is left as it is; copy() passes the same given
     * time, so a copy keeps the same end time.
     */
    // 終了時刻を 1 日 (86400000 ms) 進める
    val endTime = Date(baseEndTime.time + 86400000)

    /**
     * Date equality compares milliseconds, so two infos made from equal inputs are equal.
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
