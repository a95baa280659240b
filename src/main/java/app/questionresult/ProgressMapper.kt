package app.questionresult

import app.study.api.GeneratedProgressResult

internal fun GeneratedProgressResult.toProgressCount(): TeldaVo {
    return TeldaVo(
        progress = TeldaVo.Progress(
            count = TeldaVo.Progress.Count(
                total = generatedProgress.progress?.count ?: 0
            )
        )
    )
}
