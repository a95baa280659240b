/*
 * Shows a word book's chapter question list as a Material bottom sheet whose content is drawn with
 * Compose, reading all state from a view model shared with the host activity. Dialog creation
 * expands the sheet once it is shown. View creation closes the sheet at once if there are no
 * chapters; otherwise it loads questions, watches a duplicate-word flag to offer an import choice,
 * and wires every list callback to view model calls. Lifecycle hooks record a start time on
 * resume, log study duration on stop, and reload the word book on dismiss.
 */
package app.bookdetail

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.StyleResources
import link.mikan.mikanandroid.ui.book_detail.AddChapterActionState
import link.mikan.mikanandroid.ui.book_detail.ImportActionState
import link.prirovex.mikanandroid.ui.book_detail.LearningMode
import link.prirovex.mikanandroid.ui.book_detail.question_detail.QuestionDetailActivity
import link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel
import edgetoedge.enableEdgeToEdge
import app.util.ConnectivityHelper.isNetworkAvailable

/**
 * 単語帳の問題一覧を表示するBottomSheet。
 */
@AndroidEntryPoint
class QuestionListForWordBottomSheetDialogFragment(): BottomSheetDialogFragment() {

    /**
     * Scoped to the host activity through activityViewModels, so the sheet and the activity read
     * and change the same uiState, and that state outlives each dismissal of the sheet.
     */
    private val viewModel: WordBookDetailViewModel by activityViewModels()

    // 表示時にBottomSheetを全開にする
    private fun expandBottomSheet(di: DialogInterface) {
        (di as? BottomSheetDialog)?.findViewById<FrameLayout>(
            app.resources.R.id.design_bottom_sheet
        )?.let { layout: FrameLayout ->
            BottomSheetBehavior.from(layout).state = BottomSheetBehavior.STATE_EXPANDED
            // With skipCollapsed set, dragging the sheet down from expanded dismisses it instead
            // of stopping at the collapsed height.
            BottomSheetBehavior.from(layout).skipCollapsed = true
        }
    }

    /**
     * The expand call is made from the show listener because the bottom sheet frame is looked up
     * on the dialog only once it is displayed; if the lookup or the cast returns null, the sheet
     * keeps its default state.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), StyleResources.bottomSheetDialogTheme).apply {
            setOnShowListener { expandBottomSheet(it) }
            enableEdgeToEdge()
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (viewModel.uiState.chapters.isEmpty()) {
            Toast.makeText(requireContext(), ResourceIds.noQuestions, Toast.LENGTH_LONG).show()
            dismiss()
            return null
        }
        viewModel.loadQuestions()
        // The collector is launched in the fragment's lifecycleScope, so it keeps running while
        // the fragment exists and reacts only to true values of the flag.
        lifecycleScope.launch {
            viewModel.duplicateFlagFlow.collect { duplicateFlag ->
                // 重複したと思われる単語が存在した場合のダイヤログ表示
                if (duplicateFlag) {
                    val duplicatedWords = viewModel.getDuplicatedWords()
                    // The first callback imports every selected word; the second drops any
                    // selected word whose english matches a duplicate, e.g. with apple, book and
                    // cat selected and book duplicated, only apple and cat are imported.
                    DuplicatedWordsDialog(
                        requireContext(),
                        duplicatedWords,
                        { viewModel.importGeneratedWords(viewModel.selectedWords) },
                        {
                            viewModel.importGeneratedWords(viewModel.selectedWords.filter { word ->
                                word.english !in duplicatedWords.toSet().map { it.english }
                            })
                        }
                    ).showDialog().show()
                    // The loading indicator is hidden right after the duplicate dialog is shown,
                    // before the user has picked either option.
                    viewModel.hideLoading()
                }
            }
        }
        return ComposeView(requireContext()).apply {
            // This strategy disposes the composition when the view leaves the window, so the
            // effects below stop along with it.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
            setContent {
                val uiState = viewModel.uiState
                // The selected chapter is read from chapterSelectedIndex on each recomposition, so
                // it follows the index whenever uiState changes.
                val chapter = uiState.chapters[uiState.chapterSelectedIndex]
                // Keyed on the chapter id, so showWordBottomSheet runs on first composition and
                // again only when the selected chapter has a different id.
                LaunchedEffect(chapter.id) {
                    viewModel.showWordBottomSheet(
                        context = requireContext(),
                        chapterId = uiState.chapterSelectedIndex,
                        chapterIndex = uiState.chapterSelectedIndex,
                        chapters = uiState.chapters,
                        onFinish = {}
                    )
                }
                // bookOrder is the selected index plus one, so index 0 is shown as chapter 1.
                QuestionListAllBottomSheetContent(
                    learningMode = LearningMode.Word,
                    bookOrder = uiState.chapterSelectedIndex + 1,
                    chapterName = chapter.name,
                    isLearningFeatureAvailable = uiState.isLearningFeatureAvailable,
                    isAudioPlayerAvailable = uiState.isAudioPlayerAvailable,
                    isBookReaderAvailable = uiState.isBookReaderAvailable,
                    isSentenceBook = uiState.isSentenceBook,
                    isSyunkanBook = uiState.isSyunkanBook,
                    isForSchoolBook = uiState.isForSchoolBook,
                    chapterQuestionCount = chapter.totalCount,
                    totalProgress = uiState.totalProgress,
                    chapters = uiState.chapters,
                    tags = uiState.questionWordDetails,
                    ebookUiData = uiState.eBookUiData,
                    isTotalEnabled = uiState.isTotalEnabled,
                    sortType = uiState.currentSelectSortType,
                    isBusinessCampaign = uiState.isBusinessCampaign,
                    onImportWordsClicked = { viewModel.updateSortType(it) },
                    onQuestionListItemClicked = { id ->
                        if (isNetworkAvailable(requireContext())) {
                            // Questions are matched by id in the current list; if no question has
                            // that id, the click does nothing.
                            val question = viewModel.uiState.questionWordDetails.firstOrNull { it.id == id }
                            if (question != null) {
                                // The chapter id is read at click time from the current index, not
                                // from the chapter captured at composition.
                                val chapterId =
                                    viewModel.uiState.chapters[viewModel.uiState.chapterSelectedIndex].id
                                startActivity(
                                    QuestionDetailActivity.createWordIntent(
                                        requireContext(),
                                        viewModel.uiState.bookDetail.id,
                                        question.id,
                                        false,
                                        question.englishWord,
                                        question.japaneseWord,
                                        question.proficiency,
                                        chapterId
                                    )
                                )
                            }
                        } else {
                            // With no network, no question lookup or activity launch happens; only
                            // the offline toast is shown.
                            Toast.makeText(
                                requireContext(),
                                ResourceIds.offlineError,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    },
                    onQuestionListItemCheckedChanged = { index ->
                        viewModel.resetWordsState()
                        viewModel.uiState.questionWordDetails.getOrNull(index)?.let {
                            // getOrNull skips an out-of-range index, e.g. index 5 in a list of 5,
                            // while resetWordsState has already run.
                            viewModel.selectWordIndex(index, it.id)
                        }
                    },
                    onSelectionStateButtonClick = {
                        viewModel.toggleWordSelected(it)
                        viewModel.reloadWordBook()
                    },
                    onResortButtonClicked = { viewModel.setWordOrder(it) },
                    onAddChapterButtonClicked = { viewModel.addNewChapter() },
                    onLaunchChapterActivityButtonClicked = {
                        if (!viewModel.canUseNetwork(requireContext())) {
                            // The checks run in order: no network shows the offline toast, then
                            // canLaunchChapterActivity(1) decides between launching and showing
                            // the limit message.
                            Toast.makeText(
                                requireContext(),
                                ResourceIds.offlineError,
                                Toast.LENGTH_LONG
                            ).show()
                        } else if (viewModel.canLaunchChapterActivity(1)) {
                            viewModel.launchChapterActivity()
                        } else {
                            viewModel.showLaunchLimitMessage(context)
                        }
                    },
                    onStartDirectPlayButtonClicked = { viewModel.openWordSearch(it) },
                    onResetSelectionButtonClicked = { chapterName ->
                        if (!viewModel.canUseNetwork(requireContext())) {
                            Toast.makeText(
                                requireContext(),
                                ResourceIds.offlineError,
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // renameChapter is reached only when canUseNetwork returns true for
                            // the current context.
                            viewModel.renameChapter(chapterName)
                        }
                    },
                    onResetSortOrderMenuButtonClicked = { viewModel.recordStartTime() },
                    onStopped = { viewModel.logStudyDuration() }
                )
                // 章追加の結果に応じたメッセージ表示
                LaunchedEffect(viewModel.uiState.generatedWordImportUiState.addNewChapterActionState) {
                    // The effect is keyed on the action state, so it runs once per change of that
                    // value. Success shows a toast and closes the sheet, which in turn triggers
                    // the reload in onDismiss. Both error states show their toast and call
                    // reloadWordBook(true), and any other state does nothing.
                    when (viewModel.uiState.generatedWordImportUiState.addNewChapterActionState) {
                        AddChapterActionState.AddChapterSuccessState -> {
                            Toast.makeText(requireContext(), ResourceIds.addChapterSucceeded, Toast.LENGTH_SHORT).show()
                            dismiss()
                        }
                        AddChapterActionState.AddChapterErrorState -> {
                            Toast.makeText(requireContext(), ResourceIds.addChapterFailed, Toast.LENGTH_SHORT).show()
                            viewModel.reloadWordBook(true)
                        }
                        AddChapterActionState.AddChapterDuplicatedNameErrorState -> {
                            Toast.makeText(requireContext(), ResourceIds.addChapterLimitExceeded, Toast.LENGTH_SHORT).show()
                            viewModel.reloadWordBook(true)
                        }
                        else -> {}
                    }
                }
                // インポートの結果に応じたメッセージ表示
                LaunchedEffect(viewModel.uiState.generatedWordImportUiState.importActionState) {
                    // Every handled import state shows its toast and then calls resetImportState;
                    // states not listed fall through without any call.
                    when (viewModel.uiState.generatedWordImportUiState.importActionState) {
                        ImportActionState.ImportSuccessState -> {
                            Toast.makeText(requireContext(), ResourceIds.importSucceeded, Toast.LENGTH_SHORT).show()
                            viewModel.resetImportState()
                        }
                        ImportActionState.ImportErrorState -> {
                            Toast.makeText(requireContext(), ResourceIds.importFailed, Toast.LENGTH_SHORT).show()
                            viewModel.resetImportState()
                        }
                        ImportActionState.WordLimitExceedErrorState -> {
                            Toast.makeText(requireContext(), ResourceIds.wordsAlreadyImported, Toast.LENGTH_SHORT).show()
                            viewModel.resetImportState()
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Runs on every dismissal, including the empty-chapters guard and a successful chapter add, so
     * the host screen reloads the word book after the sheet closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        viewModel.reloadWordBook()
    }

    override fun onResume() {
        super.onResume()
        // Paired with logStudyDuration in onStop so the duration covers the time the sheet is
        // visible; the Compose callbacks at the end of the list call the same two methods.
        viewModel.recordStartTime()
    }

    override fun onStop() {
        super.onStop()
        viewModel.logStudyDuration()
    }

    companion object {
        /**
         * Takes no arguments, because all the data the sheet shows comes from the shared activity
         * view model.
         */
        fun newInstance() = QuestionListForWordBottomSheetDialogFragment()
    }
}
