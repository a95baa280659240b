/*
 * Implements MyPageRepository by combining values stored in AppPreferences with calls to
 * PrirovexV1Service. fetchHelpShiftMetadataInfo loads the user and their rooms, then
 * buildHelpShiftMetadata assembles support metadata from the school name, room membership and
 * stored preferences. A failure in the rooms call or in the assembly is logged and gives null.
 * getSchoolName falls back to a localized not-set string, while the user name and plan come from
 * preferences alone.
 */
package mypage

import android.content.Context
import app.study.input.SubscriptionStatus
import app.util.Logger
import link.mikan.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.School
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.GetUserResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.GetUserRoomsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.model.HelpShiftMetadataInfo

class MyPageRepositoryImpl(
    private val prirovexV1Service: PrirovexV1Service,
) : MyPageRepository {

    private fun buildHelpShiftMetadata(context: Context, schoolName: String, hasRoom: Boolean): HelpShiftMetadataInfo {
        val uuid = AppPreferences.getInstance().getOrCreateUuid(context)
        val status = AppPreferences.getInstance().getSubscriptionStatus(context)

        // pro, pro_except_books and pro_plus report their own names; any other status, including a
        // null one, reports "free".
        val planName = when (status) {
            SubscriptionStatus.pro -> "pro"
            SubscriptionStatus.pro_except_books -> "pro_except_books"
            SubscriptionStatus.pro_plus -> "pro_plus"
            else -> "free"
        }
        val emailAddress = AppPreferences.getInstance().getEmailAddress(context)
        val startSubscriptionDate = AppPreferences.getInstance().getStartSubscriptionDate(context)

        val isEnableRedesign = AppPreferences.getInstance().isEnableRedesign(context)
        // The two flags below are sent as text: redesign or legacy, and enable or disable.
        val newRedesignStatusText = if (isEnableRedesign) "redesign" else "legacy"

        val isNewDbEnable = AppPreferences.getInstance().isNewDbEnabledStatus(context)
        val newDbStatusText = if (isNewDbEnable) "enable" else "disable"

        val speed = AppPreferences.getInstance().getLatestBandwidthMbps(context)

        val isTrial = AppPreferences.getInstance().isPrirovexTrial(context)

        // signupDate is the stored value's toString, and stays null when nothing is stored.
        return HelpShiftMetadataInfo(
            duid = uuid,
            startSubscriptionDate = startSubscriptionDate,
            proStatus = planName,
            signupDate = AppPreferences.getInstance().getSignupDate(context)?.toString(),
            email = emailAddress,
            schoolName = schoolName,
            isJoinedClassroom = hasRoom,
            redesignStatus = newRedesignStatusText,
            dbStatus = newDbStatusText,
            bandwidthMbps = speed,
            isPrirovexFreeTrial = isTrial,
        )
    }

    override suspend fun fetchHelpShiftMetadataInfo(context: Context): HelpShiftMetadataInfo? {
        val userId = AppPreferences.getInstance().getUserId(context)
        // This call sits outside any try, so an exception here reaches the caller instead of
        // producing null.
        val userResponse: GetUserResponse = prirovexV1Service.getUser(userId)
        val userMasterRoomsResponse: GetUserRoomsResponse
        try {
            // A failed rooms request ends the fetch with null even though the user was loaded.
            userMasterRoomsResponse = prirovexV1Service.getUserRoomsByFlow(userId)
        } catch (e: Exception) {
            Logger.d(e)
            return null
        }

        return try {
            // A missing user, school or name gives an empty school name.
            val schoolName = userResponse.user?.school?.name ?: ""
            val jukuMasterRooms = userMasterRoomsResponse.rooms
            // A null or empty room list both count as not joined.
            val hasRoom = jukuMasterRooms?.isNotEmpty() == true
            buildHelpShiftMetadata(context, schoolName = schoolName, hasRoom = hasRoom)
        } catch (e: Exception) {
            Logger.d(e)
            null
        }
    }

    override suspend fun getUserName(context: Context): String {
        return AppPreferences.getInstance().getNickname(context).let {
            // An empty nickname is shown as "No Name".
            it.ifEmpty { "No Name" }
        }
    }

    override suspend fun getSchoolName(context: Context): String {
        val schoolId = AppPreferences.getInstance().getSchoolId(context)
        // Resolved before the request so the catch branch can return it.
        val noSetSchool = context.resources.getString(ResourceIds.no_set_school)
        return try {
            val schoolResponse: School = prirovexV1Service.getSchoolDetails(schoolId)
            // A school with a null name also gets the not-set text.
            schoolResponse.name ?: noSetSchool
        } catch (e: Exception) {
            Logger.d(e)
            noSetSchool
        }
    }

    override suspend fun getPlan(context: Context): SubscriptionStatus {
        // Read from preferences only; no network call is made.
        return AppPreferences.getInstance().getSubscriptionStatus(context)
    }

    companion object
}
