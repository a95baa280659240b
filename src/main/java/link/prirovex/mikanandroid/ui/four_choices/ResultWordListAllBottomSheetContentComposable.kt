/*
 * Shows a quiz result word list in a modal bottom sheet laid over a four-route navigation graph,
 * with one NavHostController shared by all routes. The sheet content is ResultWordListAll, and the
 * layout body is a NavHost that starts at the selectable generated word list, where each route
 * builds an adapter and calls its Content. The adapters navigate onward themselves, from the word
 * list to the selectable generated chapter list and then to add new chapter, while the sheet's
 * select-chapter button opens the chapter list route. A keyed effect pops back once adding a
 * chapter succeeds, and the sheet opens only from the option menu.
 */
package link.prirovex.mikanandroid.ui.four_choices

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SwipeableDefaults
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.book.mapper.GetBookDetailInfoEntity
import extensions.backgroundColor as coloredBackground
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.PrirovexTheme
import link.mikan.mikanandroid.ui.book_detail.AddChapterActionState
import link.mikan.mikanandroid.ui.book_detail.GeneratedWordImportUiState
import link.prirovex.mikanandroid.ui.book_detail.LearningMode
import link.prirovex.mikanandroid.ui.book_detail.QuestionWordDetails
import app.ui.components.SortOrder
import screens.ResultWordListAll

/**
 * Every parameter has a default, so navController falls back to a controller remembered here; a
 * caller that needs to drive or observe this navigation must pass its own.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ResultWordListAllBottomSheetContentComposable(
    modifier: Modifier = Modifier,
    learningMode: LearningMode = LearningMode.Word,
    resultWordIndex: Int = 1,
    title: String = "",
    quizCount: Int = 0,
    correctCount: Int = 0,
    wrongCount: Int = 0,
    unknownCount: Int = 0,
    wrongOrUnknownCount: Int = 0,
    wrongAndUnknownCount: Int = 0,
    allQuizCount: Int = 0,
    chapterList: List<GetBookDetailInfoEntity.Chapter> = emptyList(),
    resultList: List<QuestionWordDetails> = emptyList(),
    importUiState: GeneratedWordImportUiState = GeneratedWordImportUiState(),
    isFilterMarkedState: Boolean = false,
    isWordSelectMode: Boolean = false,
    sortOrder: SortOrder = SortOrder.STUDIED_ASC,
    onChangeSortOrder: (SortOrder) -> Unit = {},
    onClickWord: (String) -> Unit = {},
    onClickItem: (Int) -> Unit = {},
    onSelectChapter: (Int) -> Unit = {},
    navController: NavHostController = rememberNavController(),
    onToggleGeneratedWord: (Int) -> Unit = {},
    onSelectAllGeneratedWords: () -> Unit = {},
    closeChapter: () -> Unit = {},
    selectImportChapter: (Int) -> Unit = {},
    confirmUpdateGeneratedWord: (String) -> Unit = {},
    showSelectChapter: () -> Unit = {},
    dismissSelectChapter: () -> Unit = {}
) {
    val coroutineScope = rememberCoroutineScope()
    // Starts Hidden, and skipHalfExpanded makes show() go straight to the expanded state.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        animationSpec = SwipeableDefaults.AnimationSpec,
        skipHalfExpanded = true,
    )

    // This route string must equal the "chapter_list" destination registered in the NavHost below,
    // or navigate throws.
    val onClickSelectChapter: () -> Unit = {
        navController.navigate("chapter_list")
    }

    // show() suspends while animating, so it runs in the composition-bound scope; the lambda
    // returns the launched Job, which the sheet wiring drops by wrapping the call in another
    // lambda.
    val onClickOptionMenu = {
        coroutineScope.launch {
            bottomSheetState.show()
        }
    }

    // Go back once adding the chapter has succeeded
    LaunchedEffect(importUiState.addNewChapterActionState) {
        // Keyed on the action state, so it reruns only when that state changes: a success value
        // that stays the same pops once, not on every recomposition.
        if (importUiState.addNewChapterActionState == AddChapterActionState.AddChapterSuccessState) {
            navController.popBackStack()
        }
    }

    // The layout builds its own Modifier chain at 95 percent height with nested-scroll interop,
    // and the modifier parameter reaches only the route adapters. Select chapter calls
    // showSelectChapter before navigating to the chapter list.
    ModalBottomSheetLayout(
        sheetContent = {
            ResultWordListAll(
                resultWordIndex = resultWordIndex,
                title = title,
                quizCount = quizCount,
                correctCount = correctCount,
                wrongCount = wrongCount,
                unknownCount = unknownCount,
                wrongOrUnknownCount = wrongOrUnknownCount,
                wrongAndUnknownCount = wrongAndUnknownCount,
                isFilterMarkedState = isFilterMarkedState,
                sortOrder = sortOrder,
                wordList = resultList,
                onChangeSortOrder = onChangeSortOrder,
                onClickOptionMenu = { onClickOptionMenu() },
                onClickWord = onClickWord,
                onClickSelectChapter = {
                    showSelectChapter()
                    onClickSelectChapter()
                },
                onClickItem = onClickItem,
            )
        },
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.95f)
            .coloredBackground(PrirovexTheme.colors.background)
            .nestedScroll(rememberNestedScrollInteropConnection()),
        sheetState = bottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
        sheetBackgroundColor = PrirovexTheme.colors.surface,
    ) {
        // Route strings here must match the navigate calls made elsewhere:
        // "selectable_generated_chapter_list" from WordListScreenAdapter and
        // "generated_add_new_chapter" from SelectableChapterListScreenAdapter.
        NavHost(
            navController = navController,
            startDestination = "selectable_generated_word_list"
        ) {
            composable("selectable_generated_word_list") {
                // Positional mapping: wrongAndUnknownCount becomes chapterCount, allQuizCount
                // becomes pageIndex, isWordSelectMode becomes isFilterMarkedState,
                // onToggleGeneratedWord becomes selectChapter, onSelectAllGeneratedWords becomes
                // openSelectChapterBottomSheet, and dismissSelectChapter becomes closeBottomSheet,
                // which runs on back when there is no earlier entry.
                WordListScreenAdapter(
                    modifier,
                    wrongAndUnknownCount,
                    allQuizCount,
                    isWordSelectMode,
                    resultList,
                    onToggleGeneratedWord,
                    onSelectAllGeneratedWords,
                    navController,
                    dismissSelectChapter,
                ).Content()
            }
            composable("chapter_list") {
                // resultWordIndex fills the adapter's chapterIndex slot.
                ChapterListScreenAdapter(
                    modifier,
                    learningMode,
                    resultWordIndex,
                    chapterList,
                    onSelectChapter,
                    navController,
                ).Content()
            }
            composable("selectable_generated_chapter_list") {
                // allQuizCount fills chapterIndex here, and selectImportChapter becomes
                // selectChapter; closeChapter is passed through unchanged.
                SelectableChapterListScreenAdapter(
                    importUiState,
                    modifier,
                    allQuizCount,
                    selectImportChapter,
                    closeChapter,
                    navController,
                ).Content()
            }
            composable("generated_add_new_chapter") {
                // Once importUiState reports AddChapterSuccessState, the keyed effect above pops
                // one entry, which is this route when it is on top.
                AddNewChapterScreenAdapter(
                    modifier,
                    importUiState,
                    confirmUpdateGeneratedWord,
                    navController,
                ).Content()
            }
        }
    }
}
