package link.prirovex.mikanandroid.ui.rank_up_test

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity
import app.layout.Difficulty
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.garvetro.RankUpTestRepository
import app.learning.result.EvaluationResultHeaderUiState
import app.learning.result.EvaluationResultUiState
import app.learning.result.QuestionResultWordListItemUiState
import app.model.PartOfSpeech
import app.util2.toRememberLevel
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * The rank-up result (written from RankUpTestActivity's hand-over): the answers pass when the
 * correct count reaches the game mode's share of the questions. The answers are saved as the
 * chapter's four-choice records; a pass then ranks the tested chapter up on the server, which
 * unlocks the next one. The screen's state is RankUpTestResultUiState, whose
 * result header (message, detail, rank state) is made from the same counts.
 */
class RankUpTestResultViewModel(
    private val application: Application,
    private val repository: RankUpTestRepository,
) : ViewModel() {

    data class Result(val questionCount: Int, val correctCount: Int, val passLine: Int, val passed: Boolean)

    private val result = MutableStateFlow<Result?>(null)

    private var submitted = false

    fun result(): StateFlow<Result?> = result

    internal val mutableUiState = MutableStateFlow(RankUpTestResultUiState())
    val uiStateFlow: StateFlow<RankUpTestResultUiState> = mutableUiState

    fun submit(
        inputs: SaveGarveTroUpDalvaZaInputsEntity,
        chapterId: String,
        gameMode: Difficulty,
        ticketLeftCount: Int,
        isMasterTesting: Boolean,
    ) {
        if (submitted || result.value != null) return
        submitted = true
        val total = inputs.records.size
        val correct = inputs.records.count { it.isCorrect }
        val passed = total > 0 && gameMode.reachesTarget(correct, total)
        viewModelScope.launch {
            repository.saveDalvaZa(inputs)
            // Without the server's rank-up the chapter stays locked, so that counts as not passed.
            val rankedUp = passed && repository.rankUpTo(chapterId).isSuccess
            // The answered words, right or wrong as answered, read back with their texts and proficiency.
            val studied = repository.fetchRankUpStudiedWords(inputs.records.map { it.wordId }).getOrNull()?.studiedWords.orEmpty()
            val items = inputs.records.mapNotNull { record ->
                studied.firstOrNull { it.id == record.wordId }?.let { word ->
                    QuestionResultWordListItemUiState(word.id, word.english, word.japanese, record.isCorrect, word.audioUrl,
                        PartOfSpeech.fromRawValue(word.partOfSpeech.rawValue), word.proficiency?.proficiency.toRememberLevel(),
                        false, record.isSkip, false, false)
                }
            }
            val header = EvaluationResultHeaderUiState.create(
                application,
                nickname = AppPreferences.getInstance().getNickname(application),
                isPass = rankedUp,
                count = correct,
                totalCount = total,
                resultScore = if (total == 0) 0f else correct * 100f / total,
                rememberedCount = total,
                goodCount = correct,
                modeStringRes = gameMode.labelRes,
                remainingTickets = ticketLeftCount,
                isMasterTest = isMasterTesting,
            )
            mutableUiState.value = mutableUiState.value.copy(
                isVisibleLoading = false,
                evaluationResultUiState = EvaluationResultUiState(header = header, wordListItems = items),
            )
            result.value = Result(total, correct, gameMode.percentOf(total), rankedUp)
        }
    }
}
