/*
 * Holds a reminder's hour and minute in a parcelable, serializable value and derives a zero-padded
 * display string and an integer request code from them.
 */
package link.prirovex.mikanandroid.legacy.ui.onboarding

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class RemindTime(
    val hour: Int,
    val minute: Int,
) : Parcelable {
    /**
     * Computed in the constructor from hour and minute, so it stays out of the parcel and is
     * rebuilt on recreation; hour 7 and minute 5 give "07:05".
     */
    @IgnoredOnParcel
    val timeText: String = "%02d:%02d".format(hour, minute)

    /**
     * Adds hour, 1000 and minute times 60, so 7:05 gives 7 + 1000 + 300 = 1307.
     */
    @IgnoredOnParcel
    val alarmManagerRequestCode: Int = hour + 1000 + minute * 60
}
