package mypage

import android.content.Context
import app.study.input.SubscriptionStatus
import link.mikan.mikanandroid.data.model.HelpShiftMetadataInfo

/**
 * Data for the my page screen. Each call takes a Context because values come from stored
 * preferences and resources.
 */
interface MyPageRepository {
    /**
     * Returns null when the metadata cannot be built.
     */
    suspend fun fetchHelpShiftMetadataInfo(context: Context): HelpShiftMetadataInfo?
    suspend fun getUserName(context: Context): String
    suspend fun getSchoolName(context: Context): String
    suspend fun getPlan(context: Context): SubscriptionStatus
}
