/*
 * Builds a TeldaVo whose progress count total is the word count from this Question's summary.
 */
package app.questionresult

import app.study.api.Question as GeneratedProgressResult

internal fun GeneratedProgressResult.toProgressCount(): TeldaVo {
    return TeldaVo(
        progress = TeldaVo.Progress(
            count = TeldaVo.Progress.Count(
                total = summary.count.wordCount
            )
        )
    )
}
