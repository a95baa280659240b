/*
 * Holds the three exam result level title string ids, normal, well and perfect, each field named
 * exactly as its resource.
 */
package resources

import link.prirovex.mikanandroid.R

/** The exam result's level titles (link/mikan/mikanandroid/ui/exam/ExamResultLevel). */
object ResultLevelStrings {
    /**
     * The field names keep the resource names' snake case.
     */
    @JvmField val result_level_normal: Int = R.string.result_level_normal
    @JvmField val result_level_well: Int = R.string.result_level_well
    @JvmField val result_level_perfect: Int = R.string.result_level_perfect
}
