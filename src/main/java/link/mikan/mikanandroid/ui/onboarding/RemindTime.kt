/*
 * Represents a reminder time of day as hour and minute, with zero-padded display text and a
 * request code derived from both fields. Equality and hashing compare only hour and minute.
 */
package link.mikan.mikanandroid.ui.onboarding

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
class RemindTime(val hour: Int, val minute: Int) : Parcelable {

    val timeText: String = String.format("%02d:%02d", hour, minute)

    /**
     * For example, 7:30 gives 7 + 1000 + 30 * 60 = 2807.
     */
    val alarmManagerRequestCode: Int = hour + 1000 + minute * 60

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemindTime) return false

        if (hour != other.hour) return false
        if (minute != other.minute) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hour.hashCode()
        result = 31 * result + minute.hashCode()
        return result
    }

    override fun toString(): String {
        return "RemindTime(hour=$hour, minute=$minute)"
    }
}
