/*
 * Builds the learning-result screen and wires its actions. It takes a LearnResultViewModel and a
 * BrimeTecViewModel scoped to the host activity, so both are shared with anything else using that
 * activity. Most handlers first check isPushAllowed and show an offline toast when it fails. If
 * the check passes, they record the action on the result view model, then do one of three things:
 * show a LearnNotice dialog, start another activity and finish this one, or reset and reload the
 * card session through BrimeTecViewModel. OnboardingDialog is driven by the view model's
 * dialogType. Setup happens only through onLifecycleEvent on ON_CREATE.
 */
package ui.learn.result

import analytics.UiElement
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import app.analytics2.TrackableResult
import app.learning.result.QuestionResultWordListItemUiState
import app.model.RememberLevel
import app.quiz.ui.ReviewScreen
import app.ui.components.LifecycleEventEffect
import app.util.UrlLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import learn.result.LearnNotice
import learn.result.LearnResultParams
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.ui.four_choices.FourChoicesActivity
import link.prirovex.mikanandroid.ui.learn.card.BrimeTecViewModel
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import onboarding.ui.OnboardingDialog

/**
 * 学習結果画面のComposable
 */
@Composable
fun LearnResultScreen(
    activity: FragmentActivity,
    params: LearnResultParams?,
    onAddMyWords: () -> Unit,
    onChangeProficiency: (wordId: String, proficiencyType: RememberLevel) -> Unit,
    onOpenWordDetails: (QuestionResultWordListItemUiState) -> Unit,
    onSkipAtTotalReviewDeclaration: () -> Unit
) {
    // This scope belongs to the composition, so coroutines launched by the handlers and by
    // ON_CREATE setup are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Passing the activity as owner makes hiltViewModel return the activity-scoped instance, so it
    // survives recomposition and is shared with other composables given the same activity.
    val viewModel: LearnResultViewModel = hiltViewModel(activity)
    val brimeTecViewModel: BrimeTecViewModel = hiltViewModel(activity)
    // The handlers do not reuse this value. They call getUiState() again each time they run.
    val uiState = viewModel.getUiState().questionResultUiState

    // Every lifecycle event is forwarded here, but onLifecycleEvent acts only on ON_CREATE.
    LifecycleEventEffect { event ->
        onLifecycleEvent(coroutineScope, params, activity, viewModel, brimeTecViewModel, event)
    }

    // Bound only to onUserGeneratedConfirm. It opens the subscribe screen tagged
    // CARD_LEARN_RESULT, then clears the dialog type.
    val handleSubscribeClick = {
        activity.startActivity(
            SubscribeActivity.createIntent(
                activity,
                UiElement.CARD_LEARN_RESULT,
                null
            )
        )
        viewModel.clearDialogType()
    }
    // The URL is the studyContentUrlFormat resource formatted with detailWordLastClickSave. Unlike
    // the other dialog actions, this one leaves the dialog type unchanged.
    val handleContentClick = {
        val url = activity.getString(ResourceIds.studyContentUrlFormat, viewModel.getUiState().detailWordLastClickSave)
        UrlLauncher(url).openInCustomTab(activity)
    }
    val handleDialogDismiss = {
        viewModel.clearDialogType()
    }
    // onProceedNext is recorded before the availability check, so it runs even when the
    // UserGenerated notice is shown instead of loading.
    val proceedNext = {
        viewModel.onProceedNext()
        if (viewModel.getUiState().learnAvailable || viewModel.getUiState().isUserGeneratedLearnAvailable) {
            viewModel.setLoadingFlag(false)
            // Calls reset then load, in the same order as handleUpgradeClick. Here load runs with
            // fromWordsManage = true and no bookmark set, and capReached finishes the activity.
            brimeTecViewModel.reset()
            brimeTecViewModel.load(
                fromWordsManage = true,
                capReached = { activity.finish() }
            )
        } else {
            viewModel.showDialog(LearnNotice.UserGenerated)
        }
    }
    // The subscription-caution and bookmark-limited actions repeat handleSubscribeClick's steps
    // inline. Both close and dismiss only clear the dialog type.
    OnboardingDialog(
        dialogType = viewModel.getUiState().dialogType,
        onSubscriptionCautionPositive = {
            activity.startActivity(
                SubscribeActivity.createIntent(
                    activity,
                    UiElement.CARD_LEARN_RESULT,
                    null
                )
            )
            viewModel.clearDialogType()
        },
        onBookmarkLimitedPositive = {
            activity.startActivity(
                SubscribeActivity.createIntent(
                    activity,
                    UiElement.CARD_LEARN_RESULT,
                    null
                )
            )
            viewModel.clearDialogType()
        },
        onDictionaryLimitedLink = handleContentClick,
        onUserGeneratedConfirm = handleSubscribeClick,
        onDismissRequest = handleDialogDismiss,
        onClose = { viewModel.clearDialogType() },
    )

    // Records the finish on the view model before closing the activity. It is bound to the close
    // button.
    val handleFinishClick = {
        viewModel.onFinishClicked()
        activity.finish()
    }

    // Does the same steps as handleFinishClick but is bound to the back action of the total-review
    // declaration.
    val handleNotificationFinishClick = {
        viewModel.onFinishClicked()
        activity.finish()
    }

    // Only forwards to the caller's callback. Nothing is recorded on the view model.
    val handleSkipAtTotalReviewDeclarationClick = {
        onSkipAtTotalReviewDeclaration()
    }

    // The index comes from ReviewScreen's onSetReviewTimeAtTotalReviewDeclaration and is passed
    // unchanged to saveIntervalMinutes.
    val handleFourChoicesClick = { index: Int ->
        viewModel.saveIntervalMinutes(index)
    }

    // Bound to onClickGoNextAtTotalReviewDeclaration, not to the skip action.
    val handleOnSkipAtTotalReviewDeclarationClick = {
        viewModel.setOneHourTotalReviewIntervalTimeAndWords()
    }

    // The Boolean argument is ignored. It records the review click and needs either learnAvailable
    // or isUserGeneratedLearnAvailable. It then starts FourChoicesActivity in learn-testing mode.
    val handleReviewClick: (Boolean) -> Unit = { _: Boolean ->
        if (!viewModel.isPushAllowed()) {
            Toast.makeText(activity, ResourceIds.offlineError, Toast.LENGTH_SHORT).show()
        } else {
            viewModel.onReviewClicked()
            if (viewModel.getUiState().learnAvailable || viewModel.getUiState().isUserGeneratedLearnAvailable) {
                if (!viewModel.isPushAllowed()) {
                    Toast.makeText(
                        activity,
                        ResourceIds.offlineError,
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // gradeLevel becomes previousStudyId in yesterday mode and
                    // previousStudySessionId otherwise.
                    val gradeLevel = viewModel.gradeLevel
                    val uiState = brimeTecViewModel.uiState.value
                    // The BrimeTecViewModel's isYesterdayLearned flag picks the yesterday intent.
                    // That intent carries no chapter, proficiency or bookmark data.
                    val intent = if (brimeTecViewModel.isYesterdayLearned) {
                        FourChoicesActivity.buildYesterdayIntent(
                            context = activity,
                            bookId = brimeTecViewModel.bookId,
                            bookName = uiState.firstWordText,
                            isYesterdayLearnMode = true,
                            isUserGenerated = brimeTecViewModel.isUserGenerated,
                            isLearnTesting = true,
                            previousStudyId = gradeLevel
                        )
                    } else {
                        // For example, items a (bookmarked), b (not bookmarked) and c (bookmarked)
                        // give {a, c}. Repeated ids collapse in the set.
                        val bookmarkedWordIds = viewModel.getUiState().questionResultUiState
                            .wordListItems
                            .filter { it.isBookmarked }
                            .map { it.id }
                            .toSet()
                        // firstOrNull().orEmpty() keeps an empty chapterIds list from throwing.
                        // shouldUpdateBookmarkedWords = true goes with the bookmark set.
                        FourChoicesActivity.buildIntent(
                            context = activity,
                            bookId = brimeTecViewModel.bookId,
                            bookName = uiState.firstWordText,
                            chapterId = brimeTecViewModel.chapterIds.firstOrNull().orEmpty(),
                            chapterNumber = brimeTecViewModel.chapterNumber,
                            chapterName = brimeTecViewModel.chapterName,
                            isUserGenerated = brimeTecViewModel.isUserGenerated,
                            isForSchoolBook = viewModel.getUiState().isForSchoolBook,
                            proficiencyType = brimeTecViewModel.rememberOption,
                            isTotalReview = brimeTecViewModel.isReviewed,
                            isLearnTesting = true,
                            isRankUpTesting = false,
                            previousStudySessionId = gradeLevel,
                            isSentenceBook = brimeTecViewModel.isSentenceBook,
                            unlockChapterId = brimeTecViewModel.unlockChapterId,
                            unlockChapterNumber = brimeTecViewModel.unlockChapterNumber,
                            currentChapterTotalQuestionCount = brimeTecViewModel.currentChapterQuestionCount,
                            bookmarkedWordIds = bookmarkedWordIds,
                            shouldUpdateBookmarkedWords = true
                        )
                    }
                    // The result screen is finished right after the next activity starts, so it is
                    // not left on the back stack behind it.
                    activity.startActivity(intent)
                    activity.finish()
                }
            } else {
                // Shown when neither learnAvailable nor isUserGeneratedLearnAvailable is true.
                viewModel.showDialog(LearnNotice.UserGenerated)
            }
        }
    }

    // The Boolean argument is ignored. After the offline check, all the work is done in
    // proceedNext.
    val handleSkipClick: (Boolean) -> Unit = { _: Boolean ->
        if (!viewModel.isPushAllowed()) {
            Toast.makeText(activity, ResourceIds.offlineError, Toast.LENGTH_SHORT).show()
        } else {
            proceedNext()
        }
    }

    // The play is recorded before the audio starts. A null audioUrl is passed as an empty string,
    // alongside the word's englishText.
    val handlePlayAudio = { word: QuestionResultWordListItemUiState ->
        viewModel.onPlayAudio(word.id)
        viewModel.playPronunciation(word.audioUrl.orEmpty(), word.englishText)
    }

    // onOpenDictionary is recorded before canShowWordDetails is checked, so it is logged even when
    // the DictionaryLimited notice appears. That notice carries the word's englishText.
    val handleOpenDictionary = { wordListItem: QuestionResultWordListItemUiState ->
        viewModel.onOpenDictionary(wordListItem.id)
        if (viewModel.canShowWordDetails()) {
            onOpenWordDetails(wordListItem)
        } else {
            viewModel.showDialog(LearnNotice.DictionaryLimited, wordListItem.englishText)
        }
    }

    // The view model records the change first, then the caller's onChangeProficiency applies it.
    // Offline, neither runs.
    val handleChangeProficiency = {
            wordId: String,
            proficiencyType: RememberLevel ->
        if (!viewModel.isPushAllowed()) {
            Toast.makeText(
                activity,
                ResourceIds.offlineError,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            viewModel.onChangeProficiency(wordId)
            onChangeProficiency(wordId, proficiencyType)
        }
    }

    // Passes straight through to toggleWordBookmark. isBookmarked is whatever ReviewScreen reports
    // for the word.
    val onBookmarkClick: (String, String, Boolean) -> Unit = {
            wordId: String,
            wordText: String,
            isBookmarked: Boolean ->
        viewModel.toggleWordBookmark(
            wordId,
            wordText,
            isBookmarked
        )
    }

    // Bound to onShouldShowReport. The Boolean picks the next state. For a declaration target,
    // true gives onProceedNext then resetAndMarkLoaded, and false gives markResultShown.
    // Otherwise, true gives onProceedNext then loading true, and false gives loading false only.
    val onWordRemoveClick: (Boolean) -> Unit = {
            shouldFinishOrDisplayResultDialog: Boolean ->
        if (viewModel.getUiState().questionResultUiState.wordListItems.any {
            // If any word's proficiencyType is not correct, the one-hour push is scheduled. An
            // empty list schedules nothing.
            !it.proficiencyType.isCorrect
        }) {
            viewModel.scheduleOneHourTotalReviewLocalPushIfNeeded()
        }
        coroutineScope.launch {
            // Awaited inside the coroutine before the target check, so that check runs after the
            // total-review words are updated.
            viewModel.updateTotalReviewWords()
            if (viewModel.isOneHourTotalReviewDeclarationTarget()) {
                if (shouldFinishOrDisplayResultDialog) {
                    viewModel.onProceedNext()
                    viewModel.resetAndMarkLoaded()
                } else {
                    viewModel.markResultShown()
                }
            } else {
                if (shouldFinishOrDisplayResultDialog) {
                    viewModel.onProceedNext()
                }
                viewModel.setLoadingFlag(shouldFinishOrDisplayResultDialog)
            }
        }
    }

    // Bound to onClickRelearnTest. Unlike proceedNext, availability is checked before anything is
    // recorded. It then schedules words, clears loading and reloads with fromWordsManage = false,
    // the current bookmark set and isNoLevelUpReview = true.
    val handleUpgradeClick: () -> Unit = {
        if (!viewModel.isPushAllowed()) {
            Toast.makeText(activity, ResourceIds.offlineError, Toast.LENGTH_SHORT).show()
        } else if (!viewModel.getUiState().learnAvailable && !viewModel.getUiState().isUserGeneratedLearnAvailable) {
            viewModel.showDialog(LearnNotice.UserGenerated)
        } else if (!viewModel.isPushAllowed()) {
            Toast.makeText(
                activity,
                ResourceIds.offlineError,
                Toast.LENGTH_LONG
            ).show()
        } else {
            viewModel.onUpgradeClicked()
            viewModel.scheduleWordsForLearn()
            viewModel.setLoadingFlag(false)
            brimeTecViewModel.reset()
            val bookmarkedWordIds = viewModel.getUiState().questionResultUiState
                .wordListItems
                .filter { it.isBookmarked }
                .map { it.id }
                .toSet()
            brimeTecViewModel.load(
                fromWordsManage = false,
                capReached = { activity.finish() },
                bookmarkedWordIds = bookmarkedWordIds,
                isNoLevelUpReview = true
            )
        }
    }

    // uiState here is the snapshot read at the top of this composition.
    ReviewScreen(
        uiState = uiState,
        onClickAddMyWords = onAddMyWords,
        onCloseButtonClick = handleFinishClick,
        onBackAtTotalReviewDeclaration = handleNotificationFinishClick,
        onSkipAtTotalReviewDeclaration = handleSkipAtTotalReviewDeclarationClick,
        onSetReviewTimeAtTotalReviewDeclaration = handleFourChoicesClick,
        onClickGoNextAtTotalReviewDeclaration = handleOnSkipAtTotalReviewDeclarationClick,
        onNextTestingButtonClick = handleReviewClick,
        onNextQuestionButtonClick = handleSkipClick,
        onClickPlayPronunciation = handlePlayAudio,
        onClickWordDetail = handleOpenDictionary,
        onClickProficiency = handleChangeProficiency,
        onCheckWord = onBookmarkClick,
        onShouldShowReport = onWordRemoveClick,
        onClickRelearnTest = handleUpgradeClick,
        // the header switched between the answers and the proficiency report: the impression of what now shows
        onScreenChanged = {
            TrackableResult.TrackableResultTracker.trackImpression(viewModel)
        },
        onClickHeader = {
            viewModel.clearDialogType()
        }
    )
}

/**
 * On ON_CREATE, it launches setup in the composition scope. Null params finish the activity.
 * Otherwise init gets rememberOption, isReviewed and isYesterdayLearned as BrimeTecViewModel holds
 * them at that moment.
 */
private fun onLifecycleEvent(
    coroutineScope: CoroutineScope,
    params: LearnResultParams?,
    activity: FragmentActivity,
    viewModel: LearnResultViewModel,
    brimeTecViewModel: BrimeTecViewModel,
    event: Lifecycle.Event
) {
    when (event) {
        Lifecycle.Event.ON_CREATE -> {
            coroutineScope.launch {
                if (params == null) {
                    activity.finish()
                } else {
                    viewModel.init(
                        params,
                        brimeTecViewModel.rememberOption,
                        brimeTecViewModel.isReviewed,
                        brimeTecViewModel.isYesterdayLearned
                    )
                }
            }
        }
        else -> {}
    }
}
