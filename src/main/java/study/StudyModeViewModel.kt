package study

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The study session's mode and its pending resume request, kept across the quiz screen's recreation
 * (written from its caller, FourChoicesActivity): a request to resume stays set until the screen consumes it.
 */
class StudyModeViewModel : ViewModel() {
    private val mutableResumeRequests = MutableStateFlow(false)
    val resumeRequests: StateFlow<Boolean> = mutableResumeRequests

    var isLearnTesting = false
        private set
    var isRankUpTesting = false
        private set
    var isTotalReviewDeclarationMode = false
        private set

    fun consumeResumeRequest() {
        mutableResumeRequests.value = false
    }

    fun setStudyMode(isLearnTesting: Boolean, isRankUpTesting: Boolean, isTotalReviewDeclarationMode: Boolean) {
        this.isLearnTesting = isLearnTesting
        this.isRankUpTesting = isRankUpTesting
        this.isTotalReviewDeclarationMode = isTotalReviewDeclarationMode
    }
}
