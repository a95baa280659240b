/*
 * Backs a chapter list screen for one generated book by holding a Compose-observed
 * ChapterListUiState and rewriting it as immutable copies. loadChapters fills the list from the
 * book use case. Adding, renaming, committing and deleting change rows locally and post an
 * action-and-row pair into requestFlow. collectChapterRequestFlow must be running for those pairs
 * to reach the data source; it sends each one to the matching create, edit or delete helper and
 * merges the outcome back into the list by row id. Every data-source call checks isOnline first,
 * which setOnline keeps current, and treats offline as a failure.
 */
package app.mywords.chapterlist

import android.content.Context
import android.os.Parcelable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.books.GeneratedBookUseCase
import app.chapter.ChapterAction
import app.chapter.ChapterErrorState
import app.chapter.ChapterItemUiState
import app.chapter.ChapterListUiState
import app.chapter.ItemMode
import app.chapter.ScreenMode
import app.content.ChapterProficiency
import app.content.GeneratedChapter
import app.content.GeneratedWord
import coroutineutil.runSuspendCatching
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.data.model.AppPreferences
import app.util.Logger

class MyWordsBookChapterListViewModel(
    private val userManager: AppPreferences,
    private val generatedBookUseCase: GeneratedBookUseCase,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Both values are read once from the saved state at construction; the screen mode falls back
     * to Normal and is reapplied by every loadChapters call.
     */
    private val screenMode = savedStateHandle.get<ScreenMode>("chapter_list.screen_mode") ?: ScreenMode.Normal
    private val bookId = savedStateHandle.get<String>("chapter_list.book_id").orEmpty()

    /**
     * Held in Compose state so that replacing the whole value lets readers of uiState observe the
     * change; every mutation below assigns a new copy and never edits fields in place.
     */
    private val _uiState = mutableStateOf(ChapterListUiState(screenMode = screenMode))

    val uiState: ChapterListUiState
        get() = _uiState.value

    /**
     * Starts as null, which collectChapterRequestFlow filters out; each non-null value pairs the
     * action with the row snapshot that the collector later matches by id.
     */
    private val requestFlow = MutableStateFlow<Pair<ChapterAction, ChapterItemUiState>?>(null)

    /**
     * Drops blank rows first (no saved entity, empty name, not loading) so that repeated taps do
     * not stack empty rows, and returns all remaining rows to the screen mode's default item mode.
     */
    fun addNewChapterItem() {
        val newList = _uiState.value.chapterItems
            .filterNot { it.chapterEntity == null && it.chapterName.isEmpty() && !it.isLoading }
            .map { it.copy(itemMode = _uiState.value.screenMode.defaultItemMode) }.toMutableList()
        // The number comes from the unfiltered list's last row, so a dropped blank row's number is
        // skipped; for rows numbered 0, 1, 2 the new row gets id "3" and orderNumber 3, and an
        // empty list gives 1.
        val newId = if (_uiState.value.chapterItems.isNotEmpty()) {
            _uiState.value.chapterItems.last().orderNumber + 1
        } else {
            1
        }
        newList.add(
            ChapterItemUiState(
                id = newId.toString(),
                chapterName = "",
                chapterNameTextFieldValue = TextFieldValue(),
                wordCount = 0,
                itemMode = ItemMode.Edit,
                orderNumber = newId,
            ),
        )

        _uiState.value = _uiState.value.copy(
            chapterItems = newList,
        )
    }

    /**
     * Commits every row in Edit mode and leaves other rows untouched; errorState starts at NONE,
     * so a call with no duplicates also clears an earlier error.
     */
    fun applyChangeChapterNameAndFinishEditMode() {
        var errorState = ChapterErrorState.NONE
        val newList = buildList {
            _uiState.value.chapterItems.forEach { chapterUiState ->
                val newItem = if (chapterUiState.itemMode == ItemMode.Edit) {
                    // A row is dropped only when both the committed name and the typed text are
                    // empty, which in practice is a freshly added blank row.
                    if (chapterUiState.chapterName.isEmpty() && chapterUiState.chapterNameTextFieldValue.text.isEmpty()) {
                        // 作成中のものが空だったら無視する
                        return@forEach
                    }

                    // The typed text is compared with the other rows' committed chapterName, not
                    // with their pending text, so two rows both being edited to the same name are
                    // not caught here.
                    val otherNames = _uiState.value.chapterItems.filter { it.id != chapterUiState.id }
                    if (otherNames.isNotEmpty() && otherNames.any { it.chapterName == chapterUiState.chapterNameTextFieldValue.text }) {
                        // The row stays in Edit mode with its typed text, and if several rows
                        // clash the flag is simply set again.
                        errorState = ChapterErrorState.ERROR_DUPLICATE_NAME
                        // 名前が重複している項目は変更せずに残す
                        add(chapterUiState)
                        return@forEach
                    }
                    val newChapterName = chapterUiState.chapterNameTextFieldValue.text
                    // Clearing the field does not count as a change: the text falls back to the
                    // old name, so a row renamed from "A" to "" keeps "A" and sends no request.
                    val changed = (chapterUiState.chapterName != newChapterName) && newChapterName.isNotEmpty()
                    val finalChapterName = newChapterName.ifEmpty { chapterUiState.chapterName }
                    val finalChapterNameValue =
                        chapterUiState.chapterNameTextFieldValue.takeIf { it.text.isNotEmpty() } ?: TextFieldValue(
                            text = chapterUiState.chapterName,
                        )
                    val newItem = chapterUiState.copy(
                        chapterName = finalChapterName,
                        chapterNameTextFieldValue = finalChapterNameValue,
                        itemMode = _uiState.value.screenMode.defaultItemMode,
                        isLoading = changed,
                    )
                    // The row is marked loading and the same newItem is posted, so the collector
                    // can find it by id; a row with no saved entity is created, and any other row
                    // is edited.
                    if (changed) {
                        viewModelScope.launch {
                            val action = if (chapterUiState.chapterEntity == null) {
                                ChapterAction.CREATE
                            } else {
                                ChapterAction.EDIT
                            }
                            requestFlow.emit((action to newItem))
                        }
                    }

                    newItem
                } else {
                    chapterUiState
                }
                add(newItem)
            }
        }

        _uiState.value = _uiState.value.copy(
            chapterItems = newList,
            errorState = errorState,
        )
    }

    fun clearErrorState() {
        _uiState.value = _uiState.value.copy(
            errorState = ChapterErrorState.NONE,
        )
    }

    /**
     * ChapterListへのリクエストを収集し、非同期でデータソースに保存する
     */
    suspend fun collectChapterRequestFlow(context: Context) = withContext(Dispatchers.IO) {
        with(requestFlow) {
            // A StateFlow replays its current value to each new collector, so resetting it to null
            // first keeps a request left over from an earlier collection from being sent again.
            emit(null)
            filterNotNull().collect { actionWithItem ->
                val action = actionWithItem.first
                val item = actionWithItem.second
                // Each request runs in its own viewModelScope coroutine, so a slow call does not
                // hold up the next request, and calls already started continue after the collector
                // is cancelled.
                viewModelScope.launch {
                    val result = when (action) {
                        ChapterAction.CREATE -> {
                            createNewChapterToDataSource(item)
                        }

                        ChapterAction.EDIT -> {
                            editChapterToDataSource(item)
                        }

                        ChapterAction.DELETE -> {
                            deleteChapterFromDataSource(item)
                        }
                    }
                    // Runs after every request whatever its outcome.
                    showChapterListTutorial(context)
                    val resultItem: ChapterItemUiState
                    var errorState: ChapterErrorState = ChapterErrorState.NONE
                    // On success the helper's row replaces the posted one; a delete is flagged so
                    // the merge below removes the row.
                    if (result.isSuccess) {
                        resultItem = result.getOrThrow().copy(
                            isDeletedChapter = action == ChapterAction.DELETE,
                            isLoading = false,
                        )
                    } else {
                        // Failure is the only other case, so the exception is present here.
                        val it = result.exceptionOrNull()!!
                        errorState = when (action) {
                            ChapterAction.CREATE -> {
                                ChapterErrorState.ERROR_CREATE_NEW_CHAPTER
                            }

                            ChapterAction.EDIT -> {
                                ChapterErrorState.ERROR_EDIT_CHAPTER
                            }

                            ChapterAction.DELETE -> {
                                ChapterErrorState.ERROR_DELETE_CHAPTER
                            }
                        }

                        Logger.d(it)

                        // Failure rollback depends on the action: an edit restores the saved
                        // entity's name, a delete only stops the spinner, and an unsaved new row
                        // is flagged as deleted so it disappears.
                        resultItem = when (action) {
                            ChapterAction.EDIT -> {
                                item.copy(
                                    chapterName = item.chapterEntity?.name ?: item.chapterName,
                                    isLoading = false,
                                )
                            }

                            ChapterAction.DELETE -> {
                                item.copy(
                                    isLoading = false,
                                )
                            }

                            ChapterAction.CREATE -> {
                                item.copy(
                                    isDeletedChapter = true,
                                )
                            }
                        }
                    }
                    // The current state is read again here rather than captured earlier, so edits
                    // made while the request ran are kept; only the row with the same id is
                    // replaced or dropped.
                    val newChapterItems = _uiState.value.chapterItems.withIndex()
                        .mapNotNull { (index: Int, chapterItem: ChapterItemUiState) ->
                            if (resultItem.id == chapterItem.id) {
                                // A created row takes its saved entity's id here, so a temporary
                                // id such as "3" becomes the data source's id, which later deletes
                                // match against.
                                resultItem
                                    .takeUnless { resultItem.isDeletedChapter }
                                    ?.copy(
                                        id = resultItem.chapterEntity?.id ?: chapterItem.id,
                                    )
                            } else {
                                chapterItem
                            }
                        }

                    // This errorState overwrites the one the helper set, and a success clears any
                    // error then showing.
                    _uiState.value = _uiState.value.copy(
                        chapterItems = newChapterItems,
                        errorState = errorState,
                    )
                }
            }
        }
    }

    /**
     * Clears the delete selection that selectChapterForMenu set.
     */
    fun dismissDialog() {
        _uiState.value = _uiState.value.copy(
            deleteTargetChapterItem = null,
        )
    }

    /**
     * Rows without a saved entity are ignored because words can only be fetched by a chapter id.
     */
    fun importWordsToChapter(chapterItemUiState: ChapterItemUiState) {
        val chapter = chapterItemUiState.chapterEntity ?: run {
            return
        }
        _uiState.value = _uiState.value.copy(
            isLoading = true,
        )
        viewModelScope.launch {
            // The offline branch yields null, and mapCatching's it!! then throws, so being offline
            // ends in the same failure path as an error Result from the use case.
            val result = runSuspendCatching {
                // オフライン時はnullを返し、失敗として扱う
                if (!_uiState.value.isOnline) {
                    return@runSuspendCatching null
                }
                generatedBookUseCase.getGeneratedWordsByChapterId(chapter.id)
            }.mapCatching { it!!.getOrThrow() }

            result.onSuccess {
                // Only the part-of-speech value is converted, to its string form; the other fields
                // are copied over as they are.
                val words = it.words.map {
                    GeneratedWord(
                        id = it.id,
                        english = it.english,
                        japanese = it.japanese,
                        partOfSpeech = it.partOfSpeech.toString(),
                    )
                }
                _uiState.value = _uiState.value.copy(
                    importTargetWords = words,
                    importWordsSuccess = true,
                )
            }
            result.exceptionOrNull()?.let {
                _uiState.value = _uiState.value.copy(
                    errorState = ChapterErrorState.ERROR_IMPORT_WORDS_TO_CHAPTER,
                    isLoading = false,
                )
                Logger.d(it)
            }
        }
    }

    /**
     * Replaces the whole list on success, so rows not yet saved or still loading are discarded.
     */
    fun loadChapters() {
        _uiState.value = _uiState.value.copy(
            screenMode = screenMode,
            isLoading = true,
            errorState = ChapterErrorState.NONE,
        )
        viewModelScope.launch(Dispatchers.IO) {
            // onSuccess returns the same Result, so the failure check below inspects the same
            // outcome.
            val result = generatedBookUseCase.getBook(bookId)
                .onSuccess { bookWithChapters ->
                    val chapterItemUiStates = bookWithChapters.chapters.mapIndexed { index, chapter ->
                        val progress = GeneratedChapter.ChapterProgress(
                            mastered = chapter.progress.isMastered,
                            locked = chapter.progress.isLocked,
                            proficiencies = chapter.progress.proficiencies.map {
                                // The proficiency level is converted between the two models
                                // through its raw value.
                                ChapterProficiency(
                                    it.totalCount,
                                    ChapterProficiency.ProficiencyLevel.fromRawValue(it.proficiency.rawValue),
                                )
                            },
                        )
                        // Both the row and its entity use the chapter's zero-based position as
                        // orderNumber, so the first chapter gets 0 and addNewChapterItem continues
                        // from the last position plus one.
                        ChapterItemUiState(
                            id = chapter.id,
                            chapterName = chapter.name,
                            chapterNameTextFieldValue = TextFieldValue(text = chapter.name),
                            wordCount = chapter.totalCount,
                            itemMode = _uiState.value.screenMode.defaultItemMode,
                            chapterEntity = GeneratedChapter(
                                id = chapter.id,
                                name = chapter.name,
                                totalCount = chapter.totalCount,
                                orderNumber = index,
                                progress = progress,
                            ),
                            orderNumber = index,
                        )
                    }

                    _uiState.value = _uiState.value.copy(
                        chapterItems = chapterItemUiStates,
                        isLoading = false,
                    )
                }
            result.exceptionOrNull()?.let {
                _uiState.value = _uiState.value.copy(
                    errorState = ChapterErrorState.ERROR_LOAD_CHAPTERS,
                    isLoading = false,
                )
                Logger.d(it)
            }
        }
    }

    /**
     * Only the pending text field changes; chapterName stays as it was until
     * applyChangeChapterNameAndFinishEditMode commits it.
     */
    fun renameChapter(
        targetItem: ChapterItemUiState,
        chapterName: TextFieldValue,
    ) {
        _uiState.value = _uiState.value.copy(
            chapterItems = _uiState.value.chapterItems.map {
                if (targetItem.id == it.id) {
                    it.copy(
                        chapterNameTextFieldValue = chapterName,
                    )
                } else {
                    it
                }
            },
        )
    }

    /**
     * Stores the row that requestDeleteChapter will act on, which also signals the screen that a
     * row is selected.
     */
    fun selectChapterForMenu(chapterItemUiState: ChapterItemUiState) {
        _uiState.value = _uiState.value.copy(
            deleteTargetChapterItem = chapterItemUiState,
        )
    }

    /**
     * 削除対象として選択されたチャプターの削除をリクエストする
     */
    fun requestDeleteChapter() {
        // With no selection, or with a selection that has no saved entity, the call returns
        // without clearing the selection.
        val target = _uiState.value.deleteTargetChapterItem ?: run {
            return
        }

        val target2 = target.chapterEntity ?: run {
            return
        }
        val newList = buildList {
            _uiState.value.chapterItems.forEach { chapterItem ->
                val newChapterItem = if (chapterItem.id == target2.id) {
                    viewModelScope.launch(Dispatchers.IO) {
                        // The posted item is the row before it was marked loading; on success the
                        // collector flags it as deleted, and on failure it only turns off loading.
                        requestFlow.emit((ChapterAction.DELETE to chapterItem))
                    }
                    chapterItem.copy(isLoading = true)
                } else {
                    chapterItem
                }
                add(newChapterItem)
            }
        }
        _uiState.value = _uiState.value.copy(
            chapterItems = newList,
            deleteTargetChapterItem = null,
        )
    }

    /**
     * Returns null when the key is missing, and skips any array entry that is not a GeneratedWord.
     */
    private fun getImportedWords(): List<GeneratedWord>? {
        val words = savedStateHandle.get<Array<Parcelable>>("chapter_list.import_words")
        return words?.mapNotNull { it as? GeneratedWord }
    }

    private fun setUiState(uiState: ChapterListUiState) {
        _uiState.value = uiState
    }

    fun setOnline(isOnline: Boolean) {
        setUiState(_uiState.value.copy(isOnline = isOnline))
    }

    /**
     * The return value tells the caller whether imported words were present in the saved state.
     */
    fun loadImportedWords(): Boolean {
        val importedWords = getImportedWords() ?: return false
        setUiState(_uiState.value.copy(importTargetWords = importedWords))
        return true
    }

    fun startEditingChapterName(targetItem: ChapterItemUiState) {
        val newList = _uiState.value.chapterItems.map {
            if (targetItem.id == it.id) {
                // The selection collapses to the end of the text, so for "Unit 1" the cursor sits
                // at offset 6 when editing starts.
                it.copy(
                    itemMode = ItemMode.Edit,
                    chapterNameTextFieldValue = it.chapterNameTextFieldValue.copy(
                        selection = TextRange(it.chapterNameTextFieldValue.text.length),
                    ),
                )
            } else {
                it
            }
        }

        setUiState(_uiState.value.copy(chapterItems = newList))
    }

    /**
     * データソースに新しいチャプター項目を保存する
     *
     * @param chapterItem 追加するチャプター項目
     * @return 成功時は追加されたチャプター項目を含むResult、失敗時はエラーを含むResult
     */
    private suspend fun createNewChapterToDataSource(
        chapterItem: ChapterItemUiState,
    ): Result<ChapterItemUiState> {
        // The offline null turns into a failure at it!!, which mapCatching catches, in the same
        // way as in importWordsToChapter.
        val result = runSuspendCatching {
            // オフライン時はnullを返し、失敗として扱う
            if (!_uiState.value.isOnline) {
                return@runSuspendCatching null
            }
            generatedBookUseCase.addGeneratedChapter(
                bookId = bookId,
                chapterName = chapterItem.chapterName,
            )
        }.mapCatching { it!!.getOrThrow() }.map { id ->
            chapterItem.copy(
                chapterEntity = GeneratedChapter(
                    id = id,
                    name = chapterItem.chapterName,
                    totalCount = 0,
                    orderNumber = chapterItem.orderNumber,
                    progress = GeneratedChapter.ChapterProgress(
                        mastered = false,
                        locked = false,
                        proficiencies = emptyList(),
                    ),
                ),
            )
        }
        // The error set here is overwritten by the collector with the same create error once this
        // returns.
        result.exceptionOrNull()?.let {
            setUiState(
                _uiState.value.copy(
                    errorState = ChapterErrorState.ERROR_CREATE_NEW_CHAPTER,
                ),
            )
            Logger.d(it)
        }

        return result
    }

    /**
     * データソースからチャプターを削除します
     *
     * @param item 削除対象のチャプターUI項目
     * @return 削除処理の結果をResultで返します
     */
    private suspend fun deleteChapterFromDataSource(
        item: ChapterItemUiState,
    ): Result<ChapterItemUiState> {
        // A row without a saved entity fails at once, without calling the use case.
        val targetChapter = item.chapterEntity ?: run {
            return Result.failure(IllegalArgumentException("Delete target chapter is null"))
        }
        val result = runSuspendCatching {
            // オフライン時はnullを返し、失敗として扱う
            if (!_uiState.value.isOnline) {
                return@runSuspendCatching null
            }
            generatedBookUseCase.removeGeneratedChapter(targetChapter.id)
        }.mapCatching {
            it!!.getOrThrow()
            item
        }
        result.exceptionOrNull()?.let {
            setUiState(
                _uiState.value.copy(
                    errorState = ChapterErrorState.ERROR_DELETE_CHAPTER,
                ),
            )
            Logger.d(it)
        }

        return result
    }

    /**
     * データソースのチャプターを編集する
     *
     * @param item 編集対象のチャプターUI項目
     * @return 編集結果を含むResult
     */
    private suspend fun editChapterToDataSource(
        item: ChapterItemUiState,
    ): Result<ChapterItemUiState> {
        // A row without a saved entity fails at once; the collector then falls back to the row's
        // own name.
        val chapter = item.chapterEntity ?: run {
            return Result.failure(NullPointerException("Chapter is null"))
        }

        // The committed chapterName, not the pending text field, is what gets saved.
        val updatedChapter = chapter.copy(name = item.chapterName)

        val result = runSuspendCatching {
            // オフライン時はnullを返し、失敗として扱う
            if (!_uiState.value.isOnline) {
                return@runSuspendCatching null
            }
            generatedBookUseCase.saveGeneratedChapter(
                chapterId = updatedChapter.id,
                chapterName = updatedChapter.name,
            )
        }.mapCatching { it!!.getOrThrow() }.map {
            // On success the row carries the renamed entity, so a later failed edit rolls back to
            // this name.
            item.copy(chapterEntity = updatedChapter)
        }

        result.exceptionOrNull()?.let {
            setUiState(
                _uiState.value.copy(
                    errorState = ChapterErrorState.ERROR_EDIT_CHAPTER,
                ),
            )
            Logger.d(it)
        }

        return result
    }

    /**
     * Sets the flag through setShouldUpdateBookDetail with true, and never clears it.
     */
    private fun showChapterListTutorial(context: Context) {
        userManager.setShouldUpdateBookDetail(context, true)
    }
}
