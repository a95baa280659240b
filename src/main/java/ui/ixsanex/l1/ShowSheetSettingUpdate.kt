/*
 * Logs an exam-settings impression carrying only the view model's chapter id.
 */
package ui.ixsanex.l1

import app.ixsanex.log.ExerciseAnalytics

internal fun showSheetSettingUpdate(viewModel: L1ViewModel) {
    ExerciseAnalytics.logExamSettingsImpression(
        chapterId = viewModel.chapterId
    )
}
