package link.mikan.mikanandroid.data.model

/** What the support desk is told about the user when a conversation starts. */
data class HelpShiftMetadataInfo(
    val duid: String?,
    val startSubscriptionDate: String?,
    val proStatus: String?,
    val signupDate: String?,
    val schoolName: String?,
    val isJoinedClassroom: Boolean,
    val redesignStatus: String?,
    val dbStatus: String?,
    val bandwidthMbps: Double?,
    val isPrirovexFreeTrial: Boolean,
    val email: String? = null,
)
