/*
 * Exposes string resource ids under these field names so shared components can look them up.
 * @JvmField makes each one a plain static field for Java callers instead of a getter.
 */
package app.base

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object IconResources2 {
    @JvmField val answeredTimeHeaderLabel: Int = R.string.ui_answered_time_header_label
    @JvmField val diffTimeHeaderLabel: Int = R.string.ui_diff_time_header_label
    @JvmField val overTimeDiffFormat: Int = R.string.ui_over_time_diff_format
    @JvmField val questionHeaderLabel: Int = R.string.ui_question_header_label
    @JvmField val questionNumberFormat: Int = R.string.ui_question_number_format
    @JvmField val questionRangeFormat: Int = R.string.ui_question_range_format
    @JvmField val withinTimeDiffFormat: Int = R.string.ui_within_time_diff_format
}
