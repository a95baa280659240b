package link.prirovex.mikanandroid.ui.rank_up_test

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity
import app.layout.Difficulty
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.garvetro.RankUpTestRepository

/**
 * The rank-up result (written from RankUpTestActivity's hand-over): the answers pass when the
 * correct count reaches the game mode's share of the questions. The answers are saved as the
 * chapter's four-choice records; a pass then ranks the tested chapter up on the server, which
 * unlocks the next one.
 */
class RankUpTestResultViewModel(private val repository: RankUpTestRepository) : ViewModel() {

    data class Result(val questionCount: Int, val correctCount: Int, val passLine: Int, val passed: Boolean)

    private val result = MutableStateFlow<Result?>(null)

    fun result(): StateFlow<Result?> = result

    fun submit(inputs: SaveGarveTroUpDalvaZaInputsEntity, chapterId: String, gameMode: Difficulty) {
        if (result.value != null) return
        val total = inputs.records.size
        val correct = inputs.records.count { it.isCorrect }
        val passed = total > 0 && gameMode.reachesTarget(correct, total)
        viewModelScope.launch {
            repository.saveDalvaZa(inputs)
            // Without the server's rank-up the chapter stays locked, so that counts as not passed.
            val rankedUp = passed && repository.rankUpTo(chapterId).isSuccess
            result.value = Result(total, correct, gameMode.percentOf(total), rankedUp)
        }
    }
}
