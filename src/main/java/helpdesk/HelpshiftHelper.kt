package helpdesk

import android.app.Activity
import com.helpshift.Helpshift
import com.helpshift.support.Metadata
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.model.HelpShiftMetadataInfo

/** The sync screen's support desk set-up, written from its calls: the user is made known, and the desk is told about them. */
object HelpshiftHelper {
    fun setUp(activity: Activity) {
        Helpshift.login(mapOf("userId" to AppPreferences.getInstance().getOrCreateUuid(activity)))
    }

    fun buildMetadata(info: HelpShiftMetadataInfo): Metadata = Metadata(
        mapOf(
            "duid" to info.duid, "pro_status" to info.proStatus, "signup_date" to info.signupDate,
            "school_name" to info.schoolName, "joined_classroom" to info.isJoinedClassroom,
        ).filterValues { it != null }.mapValues { it.value!! }
    )
}
