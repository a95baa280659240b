/*
 * Logs an exam settings impression keyed only by the view model's chapterId.
 */
package ui.ixsanex.l3

import app.ixsanex.log.ExerciseAnalytics

/**
 * シート設定更新時のインプレッション送信job
 */
fun showSheetSettingJob(vm: L3ViewModel) {
    ExerciseAnalytics.logExamSettingsImpression(vm.chapterId)
}
