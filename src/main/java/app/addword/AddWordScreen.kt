/*
 * Builds the Compose screen for adding word cards to a chapter and connects it to
 * MyWordsBookAddWordViewModel and the activity-scoped MyWordsBookViewModel. Each card holds
 * English text, Japanese text and a part of speech. AddWordScreen reads the view model's uiState
 * and passes it to the stateless AddWordScreenContent, which sends card and bar events back to
 * view-model methods through small private helpers. Lifecycle events load the target chapter on
 * create and start collecting add-word requests on start. Error states in uiState become either
 * dialogs that can finish the host activity or snackbars whose dismissal clears the error.
 */
package app.addword

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.user_generated.my_words_book.MyWordsBookViewModel
import app.addword2.AddWordItemUiState
import app.addword2.AddWordState
import app.addword2.AddWordUiState
import app.ui.components.ConfirmDialog
import app.ui.components.ErrorDialog
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent
import app.ui.components.OpenCloseState
import app.mywords.chapterlist.RetryButtonContent
import app.ui.components.WordListLoadingCard
import app.ui.components.rememberKeyboardState
import app.ui.bottombar.AddWordCard
import app.ui.bottombar.AddWordTopBar
import app.ui.bottombar.BottomAppBarAlpha

/**
 * Used as the retry action: it reloads the chapter the view model already holds as its target,
 * rather than the one in the activity-scoped view model.
 */
private fun submitWord(viewModel: MyWordsBookAddWordViewModel) {
    viewModel.loadTargetChapter(viewModel.targetChapter)
}

/**
 * Confirming the discard dialog clears the error and then finishes the whole host activity, not
 * just this navigation destination.
 */
private fun submitAndClose(viewModel: MyWordsBookAddWordViewModel, activity: AppCompatActivity) {
    viewModel.clearError()
    activity.finish()
}

/**
 * Dismissing the discard dialog only clears the error, so the user stays on the screen with the
 * unsaved cards.
 */
private fun cancelEditing(viewModel: MyWordsBookAddWordViewModel) {
    viewModel.clearError()
}

/**
 * Both buttons of the chapter-not-found dialog end in finish(), so either choice leaves the
 * activity.
 */
private fun closeActivity(activity: AppCompatActivity) {
    activity.finish()
}

private fun dismissActivity(activity: AppCompatActivity) {
    activity.finish()
}

// Unsaved items ask for confirmation before leaving the screen
private fun handleBackPress(viewModel: MyWordsBookAddWordViewModel, navController: NavController) {
    if (viewModel.unsavedItems.isNotEmpty()) {
        viewModel.showInvalidState()
    } else {
        navController.popBackStack()
    }
}

/**
 * Applies the same rule as handleBackPress, for the top-bar back button instead of the system back
 * gesture.
 */
private fun handleBackClick(viewModel: MyWordsBookAddWordViewModel, navController: NavController) {
    if (viewModel.unsavedItems.isNotEmpty()) {
        viewModel.showInvalidState()
    } else {
        navController.popBackStack()
    }
}

/**
 * Handles the bottom bar's add button, which does one of three things: it ends an edit in
 * progress, ignores the press, or appends a card and scrolls to it.
 */
private fun addWordItem(
    viewModel: MyWordsBookAddWordViewModel,
    coroutineScope: CoroutineScope,
    listState: LazyListState
) {
    if (viewModel.isEditing) {
        viewModel.finishEditing()
        return
    }
    // A new card is only added once the last one has both texts filled in
    val lastItem = viewModel.uiState.wordItems.last()
    if (lastItem.englishText.isEmpty() || lastItem.japaneseText.isEmpty()) {
        return
    }
    // With the top spacer at list index 0, the new card lands at an index equal to the new size.
    // For example, three cards occupy indices 1 to 3, so scrolling to size 3 reaches the new card.
    viewModel.addWordItem()
    // Waits 100 ms before scrolling, so the scroll runs after the state change that added the
    // card.
    coroutineScope.launch {
        delay(100)
        listState.animateScrollToItem(viewModel.uiState.wordItems.size)
    }
}

/**
 * Holds no state of its own apart from keyboard tracking. Every user action is passed upward
 * through the lambda parameters, whose defaults do nothing.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
private fun AddWordScreenContent(
    uiState: AddWordUiState,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    listState: LazyListState = rememberLazyListState(),
    onClickBack: () -> Unit = {},
    onClickAddWord: () -> Unit = {},
    onChangeEnglishText: (AddWordItemUiState, TextFieldValue) -> Unit = { _, _ -> },
    onChangeJapaneseText: (AddWordItemUiState, TextFieldValue) -> Unit = { _, _ -> },
    onClickPartsOfSpeech: (AddWordItemUiState, String, String) -> Unit = { _, _, _ -> },
    onDeleteItem: (AddWordItemUiState) -> Unit = {},
    onFocusChanged: (Boolean, AddWordItemUiState) -> Unit = { _, _ -> },
    onKeyboardState: (OpenCloseState) -> Unit = { _ -> },
    onAction: () -> Unit = {}
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val keyboardState by rememberKeyboardState()

    // Reruns on each keyboard open or close. Clearing focus when the keyboard closes lets the
    // cards report focus loss through onFocusChanged. AddWordScreen passes no onKeyboardState, so
    // there the final call is the default no-op.
    LaunchedEffect(keyboardState) {
        if (keyboardState == OpenCloseState.Closed) {
            focusManager.clearFocus()
        }
        onKeyboardState(keyboardState)
    }

    // The bottom add button is enabled only when nothing is loading and the error state is not
    // LoadWords.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            // Back first closes the keyboard if it is open
            AddWordTopBar(onClickBack = {
                if (keyboardState == OpenCloseState.Opened) {
                    keyboardController?.hide()
                } else {
                    onClickBack()
                }
            })
        },
        bottomBar = {
            BottomAppBarAlpha(
                onClickAddWord,
                !uiState.isLoading && uiState.errorState != AddWordState.LoadWords,
                500
            )
        }
    ) { paddingValues ->
        if (!uiState.isLoading && uiState.wordItems.isNotEmpty()) {
            // The list appears only after loading ends with at least one card. An empty list shows
            // the retry content instead, but only when the error is LoadWords.
            LazyColumn(
                modifier = Modifier
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp),
                state = listState
            ) {
                // The zero-height top spacer still takes index 0, which is why both scroll targets
                // in this file add one to a card's position.
                item(key = "spacer_top") {
                    Spacer(
                        modifier = Modifier.height(
                            0.dp
                        )
                    )
                }
                // Keying on item id lets animateItemPlacement follow a card when others are added
                // or removed around it.
                items(uiState.wordItems, key = { it.id }) { wordItem ->
                    AnimatedVisibility(
                        visible = true,
                        modifier = Modifier.animateItemPlacement(),
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        // The card's onDone is wired to deletion, so finishing a card removes it
                        // through viewModel.deleteWord.
                        AddWordCard(
                            englishText = wordItem.englishTextTextFieldValue,
                            japaneseText = wordItem.japaneseTextTextFieldValue,
                            selectedPartsOfSpeechKey = wordItem.selectedPartsOfSpeechKey,
                            onEnglishTextChange = { onChangeEnglishText(wordItem, it) },
                            onJapaneseTextChange = { onChangeJapaneseText(wordItem, it) },
                            onPartOfSpeechSelected = { japaneseText, indexText ->
                                onClickPartsOfSpeech(wordItem, japaneseText, indexText)
                            },
                            onDone = { onDeleteItem(wordItem) },
                            onFocusChanged = { onFocusChanged(it, wordItem) }
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                }
                // This item exists only while the keyboard is open and sits after the last card,
                // so card indices stay the same either way.
                if (keyboardState == OpenCloseState.Opened) {
                    item(key = "spacer_bottom") {
                        Spacer(
                            modifier = Modifier.height(
                                0.dp
                            )
                        )
                    }
                }
            }
        }
        // The retry and loading overlays fade in and out over 500 ms and are drawn over the
        // content area, outside the list.
        AnimatedVisibility(
            uiState.wordItems.isEmpty() && uiState.errorState == AddWordState.LoadWords,
            enter = fadeIn(
                animationSpec = tween(500)
            ),
            exit = fadeOut(
                animationSpec = tween(500)
            )
        ) {
            RetryButtonContent(
                message = stringResource(R.string.load_words_retry),
                onRetry = onAction
            )
        }
        AnimatedVisibility(
            uiState.isLoading,
            enter = fadeIn(
                animationSpec = tween(500)
            ),
            exit = fadeOut(
                animationSpec = tween(500)
            )
        ) {
            WordListLoadingCard()
        }
    }
}

@Composable
fun AddWordScreen(
    viewModel: MyWordsBookAddWordViewModel = hiltViewModel(),
    targetItemId: String = "",
    navController: NavController
) {
    // The cast needs the composable to be hosted in an AppCompatActivity. That activity is also
    // used to scope the shared view model and to finish the screen.
    val context = LocalContext.current as AppCompatActivity

    val coroutineScope = rememberCoroutineScope()
    // Scoped to the activity rather than the navigation entry, so it supplies the target chapter
    // and online flag shared with the activity's other screens.
    val viewModelActivity: MyWordsBookViewModel = hiltViewModel(context)
    val listState = rememberLazyListState()
    val snackbarHostState = remember { SnackbarHostState() }
    val scaffoldState = rememberScaffoldState(snackbarHostState = snackbarHostState)

    OnLifecycleEvent { event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // On create, the chapter comes from the activity-scoped view model. The retry
                // action later uses this view model's own targetChapter.
                viewModel.loadTargetChapter(viewModelActivity.uiState.targetChapter)
            }
            Lifecycle.Event.ON_START -> {
                // If a load is still running, no collection starts on this start event.
                if (viewModel.isLoading) {
                    return@OnLifecycleEvent
                }
                // Launched in the composition's scope, so the collection is cancelled when
                // AddWordScreen leaves composition.
                coroutineScope.launch {
                    viewModel.collectAddWordRequest()
                }
            }
            else -> {
            }
        }
    }

    // Reruns each time the activity's online flag changes and passes the new value to setUpdating.
    LaunchedEffect(viewModelActivity.uiState.isOnline) {
        viewModel.setUpdating(viewModelActivity.uiState.isOnline)
    }

    // Keyed on both the item list and targetItemId, so it runs again after each list change. An
    // empty list gets one blank item, and that change triggers the effect once more.
    LaunchedEffect(viewModel.uiState.wordItems, targetItemId) {
        if (viewModel.uiState.wordItems.isEmpty()) {
            viewModel.addWordItem()
        } else if (targetItemId.isNotEmpty()) {
            // indexOfFirst returns -1 when no card has the requested id, and in that case nothing
            // scrolls.
            val index = viewModel.uiState.wordItems.indexOfFirst { it.id == targetItemId }
            if (index > -1) {
                // An edit in progress is finished before the list scrolls to the target card.
                if (viewModel.isEditing) {
                    viewModel.finishEditing()
                }
                // The top spacer takes index 0 in the LazyColumn, so the card sits one index
                // further on.
                listState.animateScrollToItem(index + 1)
            }
        }
    }

    // The system back gesture follows the same unsaved-items rule as the top-bar back button.
    BackHandler {
        handleBackPress(viewModel, navController)
    }

    // Each event handler either forwards directly to a view-model method or goes through one of
    // the private helpers above.
    AddWordScreenContent(
        uiState = viewModel.uiState,
        scaffoldState = scaffoldState,
        listState = listState,
        onClickBack = { handleBackClick(viewModel, navController) },
        onClickAddWord = { addWordItem(viewModel, coroutineScope, listState) },
        onChangeEnglishText = viewModel::updateEnglishText,
        onChangeJapaneseText = viewModel::updateJapaneseText,
        onClickPartsOfSpeech = viewModel::updatePartOfSpeech,
        onDeleteItem = viewModel::deleteWord,
        onFocusChanged = viewModel::updateItemChecked,
        onAction = { submitWord(viewModel) }
    )

    // Shown while the view model's showConfirmDeleteDialog flag is set. Each button clears the
    // error, which is expected to hide the dialog.
    if (viewModel.uiState.showConfirmDeleteDialog) {
        val title = context.getString(R.string.add_word_discard_title)
        val message = context.getString(R.string.add_word_discard_message)
        ConfirmDialog(
            title = title,
            message = message,
            onConfirm = { submitAndClose(viewModel, context) },
            onDismiss = { cancelEditing(viewModel) }
        )
    }

    // A ChapterNotFound error leaves no way back: both confirm and dismiss finish the activity.
    if (viewModel.uiState.errorState == AddWordState.ChapterNotFound) {
        val message = context.getString(R.string.add_word_error_message)
        val buttonText = context.getString(R.string.add_word_error_button)
        ErrorDialog(
            message = message,
            buttonText = buttonText,
            onConfirm = { closeActivity(context) },
            onDismiss = { dismissActivity(context) }
        )
    }

    // Recomputed on every recomposition. States without a snackbar message map to an empty string,
    // and the effect below ignores an empty string.
    val errorMessage = when (val errorState = viewModel.uiState.errorState) {
        is AddWordState.JapaneseTextLengthLimitExceeded -> {
            stringResource(R.string.japanese_text_length_limit_message)
        }
        is AddWordState.EnglishTextLengthLimitExceeded -> {
            stringResource(R.string.english_text_length_limit_message, 250)
        }
        is AddWordState.WordLimitExceeded -> {
            stringResource(R.string.word_count_limit_message, 150)
        }
        is AddWordState.ItemEdited -> {
            // The edited and deleted states share the duplicated-word text. Each message is filled
            // with the item's Japanese text first and its English text second.
            stringResource(
                R.string.duplicated_word_message,
                errorState.itemUiState.japaneseTextTextFieldValue.text,
                errorState.itemUiState.englishTextTextFieldValue.text
            )
        }
        is AddWordState.ItemDeleted -> {
            stringResource(
                R.string.duplicated_word_message,
                errorState.itemUiState.japaneseTextTextFieldValue.text,
                errorState.itemUiState.englishTextTextFieldValue.text
            )
        }
        is AddWordState.ItemUpdated -> {
            stringResource(
                R.string.invalid_word_message,
                errorState.itemUiState.japaneseTextTextFieldValue.text,
                errorState.itemUiState.englishTextTextFieldValue.text
            )
        }
        is AddWordState.ItemAdded -> {
            stringResource(
                R.string.register_failed_message,
                errorState.itemUiState.japaneseTextTextFieldValue.text,
                errorState.itemUiState.englishTextTextFieldValue.text
            )
        }
        else -> {
            ""
        }
    }
    // Keyed on the message text, so the same text set twice in a row shows no second snackbar
    // unless the text changes in between.
    LaunchedEffect(errorMessage) {
        if (errorMessage.isNotEmpty()) {
            coroutineScope.launch {
                // Launched in the outer scope rather than the effect's own scope, so a new message
                // does not cancel a snackbar already waiting. SnackbarHostState shows them one at
                // a time.
                val result = scaffoldState.snackbarHostState.showSnackbar(
                    errorMessage,
                    duration = SnackbarDuration.Short
                )
                // Only a dismissed snackbar clears the error through dismissDialog.
                if (result == SnackbarResult.Dismissed) {
                    viewModel.dismissDialog()
                }
            }
        }
    }
}
