/*
 * Reads a Firestore maintenance document and converts its enabled flag and end time into the
 * client's MaintenanceInfo.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import app.content.MaintenanceInfo
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * If end_time is missing, the field keeps its default, which is the time this object was built.
 */
data class MaintenanceFirebaseModel(
    @DocumentId
    val id: String = "",

    @JvmField
    @field:PropertyName("enabled")
    val isEnabled: Boolean = false,

    @JvmField
    @field:PropertyName("end_time")
    val endTime: Timestamp = Timestamp(Date())
) {
    fun convertToClientModel(): MaintenanceInfo =
        MaintenanceInfo(isEnabled, endTime.toDate())
}
