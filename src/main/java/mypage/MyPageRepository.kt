package mypage

import android.content.Context
import app.study.input.SubscriptionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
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

    /** The support metadata as a flow, the form the older migration pages' view model collects. */
    fun migrate(context: Context): Flow<HelpShiftMetadataInfo?> = flow { emit(fetchHelpShiftMetadataInfo(context)) }
}
