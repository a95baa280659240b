/*
 * Shows the chapter list of a word book and lets the user pick, add, rename and delete chapters;
 * in select mode, tapping a chapter imports pending words into it. ChapterListScreen gets both
 * view models with the hosting activity as store owner, so other screens of the same activity
 * share those instances. It wires lifecycle events, the snackbar, the delete dialog and activity
 * results, then passes state and callbacks to ChapterListScreenContent, which only renders.
 * Chapters load on ON_CREATE, and a request-collecting job runs only between ON_START and ON_STOP.
 */
package app.mywords.chapterlist

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.ui.user_generated.my_words_book.MyWordsBookNavigator
import link.prirovex.mikanandroid.ui.user_generated.my_words_book.MyWordsBookViewModel
import app.chapter.ChapterItemUiState
import app.chapter.ChapterListUiState
import app.chapter.ItemMode
import app.chapter.ScreenMode
import app.chapter.ChapterErrorState
import app.chapterlist.topBar as TopBar
import app.chapterlist.animatedBottomBar as AnimatedBottomBar
import app.chapterlist.ChapterListItem
import app.ui.components.DeleteDialog
import app.ui.components.LifecycleEventEffect as LifecycleEffect
import app.ui.components.OpenCloseState
import app.mywords.chapterlist.RetryButtonContent
import app.ui.components.rememberKeyboardState

/**
 * チャプタ一覧画面の Compose エントリ。
 */
@Composable
fun ChapterListScreen(
    navigator: MyWordsBookNavigator,
) {
    // This scope belongs to the composition, not the lifecycle; scrolling, snackbars and the
    // request collection all launch in it.
    val scope = rememberCoroutineScope()
    val scaffoldState = rememberScaffoldState(snackbarHostState = remember { SnackbarHostState() })
    val lazyListState = rememberLazyListState()
    // Kept in remember so the job handle survives recomposition; it holds at most one running
    // collection, and null means none is running.
    val chapterRequestJob = remember { mutableStateOf<Job?>(null) }
    // The cast throws ClassCastException if the hosting context is not an AppCompatActivity; that
    // activity is also the result target and the view model store owner.
    val parentActivity = LocalContext.current as AppCompatActivity
    // Scoping to the activity rather than to the navigation entry means chapter state and the
    // selected chapter outlive this composable.
    val parentViewModel: MyWordsBookViewModel = hiltViewModel(viewModelStoreOwner = parentActivity)
    val viewModel: MyWordsBookChapterListViewModel = hiltViewModel(viewModelStoreOwner = parentActivity)

    // viewModel.uiState is read when the lambda runs, not when it is created, so the empty flag
    // reflects chapters added or deleted during the visit.
    val onClickBack = {
        parentActivity.setResult(
            Activity.RESULT_OK,
            Intent().putExtra(
                "my_words_book.chapter_list.chapter_is_empty",
                viewModel.uiState.chapterItems.isEmpty(),
            ),
        )
        parentActivity.finish()
    }

    // System back takes the same result-and-finish path as the top bar back button.
    BackHandler(enabled = true) { onClickBack() }

    // Keyed on the parent's flag, so the effect runs once on first composition and again only when
    // connectivity changes.
    LaunchedEffect(parentViewModel.uiState.isOnline) {
        viewModel.setOnline(parentViewModel.uiState.isOnline)
    }

    LifecycleEffect { event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // Select mode without words to import cannot continue
                if (viewModel.uiState.screenMode == ScreenMode.Select && !viewModel.loadImportedWords()) {
                    Toast.makeText(
                        parentActivity,
                        parentActivity.getString(ResourceIds.selectModeNotice),
                        Toast.LENGTH_LONG,
                    ).show()
                    // The activity finishes here without a setResult call, so the caller gets the
                    // activity's default result unless one was set earlier.
                    parentActivity.finish()
                }
                // Chapters load once per ON_CREATE; the retry button makes the same call.
                viewModel.loadChapters()
            }
            Lifecycle.Event.ON_START -> {
                // A new collection is launched on every ON_START; the scope is tied to the
                // composition, not the lifecycle, so the collection is cancelled explicitly
                // on ON_STOP.
                chapterRequestJob.value?.cancel()
                chapterRequestJob.value = scope.launch { viewModel.collectChapterRequestFlow(parentActivity) }
            }
            // Cancelling and clearing on ON_STOP stops collection while the screen is hidden, so
            // the next ON_START starts a fresh job.
            Lifecycle.Event.ON_STOP -> {
                chapterRequestJob.value?.cancel()
                chapterRequestJob.value = null
            }
            else -> Unit
        }
    }

    // This snapshot drives rendering; the callbacks below read viewModel.uiState again when they
    // fire, so they see the current mode and items.
    val uiState = viewModel.uiState

    // The mode is checked at click time, so a tap routes by whatever mode the view model holds
    // then.
    val onItemClicked: (ChapterItemUiState) -> Unit = { item ->
        when (viewModel.uiState.screenMode) {
            ScreenMode.Normal -> {
                // The choice is stored in the shared parent view model before navigating back, so
                // the previous screen can read it; this path does not finish the activity.
                parentViewModel.selectChapter(item.chapterEntity)
                navigator.navigateBack()
            }
            ScreenMode.Select -> {
                // On success the view model sets importWordsSuccess, which the effect at the end
                // of this function turns into a toast, a result and finish.
                viewModel.importWordsToChapter(item)
            }
        }
    }
    val onChapterEdit: (ChapterItemUiState) -> Unit = { item ->
        viewModel.selectChapterForMenu(item)
    }
    val onChapterDelete: (ChapterItemUiState) -> Unit = { item ->
        viewModel.startEditingChapterName(item)
    }
    val onAddChapter: () -> Unit = {
        viewModel.addNewChapterItem()
        scope.launch {
            // The index is read inside the coroutine after addNewChapterItem has returned, so it
            // reflects the list size at that moment.
            lazyListState.animateScrollToItem(viewModel.uiState.chapterItems.size)
        }
    }

    // This is called on every text change with the edited item and its new field value.
    val onNameChange: (ChapterItemUiState, TextFieldValue) -> Unit = viewModel::renameChapter

    ChapterListScreenContent(
        uiState = uiState,
        scaffoldState = scaffoldState,
        lazyListState = lazyListState,
        onClickBack = onClickBack,
        onItemClicked = onItemClicked,
        onChapterEdit = onChapterEdit,
        onChapterDelete = onChapterDelete,
        onAddChapter = onAddChapter,
        onNameChange = onNameChange,
        onKeyboardStateChanged = { keyboardState ->
            if (keyboardState == OpenCloseState.Closed) {
                // Closing the keyboard is what commits a rename and leaves edit mode; opening it
                // does nothing here.
                viewModel.applyChangeChapterNameAndFinishEditMode()
            }
        },
        onClickRetry = { viewModel.loadChapters() },
    )

    // Errors without a snackbar text, including ERROR_LOAD_CHAPTERS, map to an empty string; a
    // load failure is shown by the retry content instead.
    val errorMessage = when (uiState.errorState) {
        ChapterErrorState.ERROR_EDIT_CHAPTER ->
            stringResource(ResourceIds.errorEditChapter)
        ChapterErrorState.ERROR_CREATE_NEW_CHAPTER ->
            stringResource(ResourceIds.errorCreateChapter)
        ChapterErrorState.ERROR_DELETE_CHAPTER ->
            stringResource(ResourceIds.errorDeleteChapter)
        ChapterErrorState.ERROR_IMPORT_WORDS_TO_CHAPTER ->
            stringResource(ResourceIds.errorImportWords)
        ChapterErrorState.ERROR_DUPLICATE_NAME ->
            stringResource(ResourceIds.errorDuplicateName)
        else -> ""
    }
    // The key is the message text. Clearing the error turns it into the empty string, so the same
    // error raised again later changes the key and shows once more.
    LaunchedEffect(errorMessage) {
        if (errorMessage.isNotEmpty()) {
            scope.launch {
                val result = scaffoldState.snackbarHostState.showSnackbar(
                    message = errorMessage,
                    duration = SnackbarDuration.Short,
                )
                // A snackbar without an action returns Dismissed when it times out or is swiped
                // away, and only then is the error cleared.
                if (result == SnackbarResult.Dismissed) {
                    viewModel.clearErrorState()
                }
            }
        }
    }

    // The dialog stays composed while a delete target is set; dismissing and cancelling both go
    // through dismissDialog.
    if (uiState.deleteTargetChapterItem != null) {
        DeleteDialog(
            title = stringResource(ResourceIds.deleteChapterTitle),
            message = stringResource(ResourceIds.deleteChapterMessage),
            onDismissRequest = { viewModel.dismissDialog() },
            onConfirm = { viewModel.requestDeleteChapter() },
            onCancel = { viewModel.dismissDialog() },
        )
    }

    // The key is the snapshot flag, but the check reads the live state; on success it shows a
    // toast, sets RESULT_OK with the success extra and finishes.
    LaunchedEffect(uiState.importWordsSuccess) {
        if (viewModel.uiState.importWordsSuccess) {
            Toast.makeText(
                parentActivity,
                parentActivity.getString(ResourceIds.importWordsSuccessMessage),
                Toast.LENGTH_SHORT,
            ).show()
            val resultIntent = Intent().putExtra("my_words_book.chapter_select.import_words_success", true)
            parentActivity.setResult(Activity.RESULT_OK, resultIntent)
            parentActivity.finish()
        }
    }
}

/**
 * Every callback defaults to a no-op and both states default to freshly remembered ones, so the
 * function can be called with only uiState.
 */
@Composable
private fun ChapterListScreenContent(
    uiState: ChapterListUiState,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    lazyListState: LazyListState = rememberLazyListState(),
    onClickBack: () -> Unit = {},
    onItemClicked: (ChapterItemUiState) -> Unit = {},
    onChapterEdit: (ChapterItemUiState) -> Unit = {},
    onChapterDelete: (ChapterItemUiState) -> Unit = {},
    onAddChapter: () -> Unit = {},
    onNameChange: (ChapterItemUiState, TextFieldValue) -> Unit = { _, _ -> },
    onKeyboardStateChanged: (OpenCloseState) -> Unit = {},
    onClickRetry: () -> Unit = {},
) {
    val keyboardState by rememberKeyboardState()
    // The effect reruns on each keyboard change and also fires once on first composition with the
    // initial state.
    LaunchedEffect(keyboardState) { onKeyboardStateChanged(keyboardState) }
    // The add button is hidden while loading and after a load failure, so no chapter can be added
    // until a load succeeds.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            TopBar(
                title = stringResource(uiState.screenMode.screenTitleResId),
                onClick = onClickBack,
            )
        },
        bottomBar = {
            AnimatedBottomBar(
                onClick = onAddChapter,
                visible = !uiState.isLoading && uiState.errorState != ChapterErrorState.ERROR_LOAD_CHAPTERS,
                duration = 500,
            )
        },
    ) { paddingValues ->
        if (!uiState.isLoading && uiState.chapterItems.isNotEmpty()) {
            // Computed once per composition and used only to decide where dividers go.
            val lastIndex = uiState.chapterItems.lastIndex
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                state = lazyListState,
            ) {
                // Chapter numbers are one-based positions in the current list, so the first row
                // shows 1 and numbers shift after a deletion.
                itemsIndexed(uiState.chapterItems) { index, item ->
                    ChapterListItem(
                        chapterName = item.chapterName,
                        chapterNameTextFieldValue = item.chapterNameTextFieldValue,
                        chapterNumber = index + 1,
                        itemMode = item.itemMode,
                        isSelected = item.isLoading,
                        // Items being edited are not clickable
                        onClick = if (item.itemMode == ItemMode.Edit) null else { { onItemClicked(item) } },
                        onNameChange = { chapterName -> onNameChange(item, chapterName) },
                        onFirstItemClick = { onChapterDelete(item) },
                        onSecondItemClick = { onChapterEdit(item) },
                    )
                    // Divider only between items
                    if (index < lastIndex) {
                        // With three items, dividers follow indices 0 and 1, and none follows the
                        // last row.
                        Divider(modifier = Modifier.padding(start = 16.dp))
                    }
                }
            }
        }

        // If an earlier load left items in the list, a later load error keeps the list and hides
        // this retry content.
        AnimatedVisibility(
            visible = uiState.errorState == ChapterErrorState.ERROR_LOAD_CHAPTERS && uiState.chapterItems.isEmpty(),
            enter = fadeIn(animationSpec = tween(durationMillis = 500)),
            exit = fadeOut(animationSpec = tween(durationMillis = 500)),
        ) {
            RetryButtonContent(
                message = stringResource(ResourceIds.errorLoadChapters),
                onRetry = onClickRetry,
            )
        }

        // While loading, the list is not composed at all, so only the spinner fades in over the
        // empty scaffold body.
        AnimatedVisibility(
            visible = uiState.isLoading,
            enter = fadeIn(animationSpec = tween(durationMillis = 500)),
            exit = fadeOut(animationSpec = tween(durationMillis = 500)),
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        }
    }
}
