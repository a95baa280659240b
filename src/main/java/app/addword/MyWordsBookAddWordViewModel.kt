/*
 * Holds the state of a screen that adds, edits and deletes the words of one chapter of a generated
 * book, and sends those changes through GeneratedBookUseCase. loadTargetChapter must run first: it
 * sets targetChapter, which every data-source call reads, and fills the word rows. UI actions
 * don't call the use case directly: requestUpsertWord and deleteWord put an (operation, item) pair
 * on event1. collectAddWordRequest must be kept collecting; it validates each pair, launches one
 * job per request and records it in pending. Results and errors come back by replacing uiState, a
 * Compose state that the screen reads.
 */
package app.addword

import app.content.GeneratedChapter
import app.content.GeneratedWord
import app.content.PartOfSpeech
import Fc.RetryHelper
import Fc.TickerFlow
import app.books.GeneratedBookUseCase
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import timber.log.Timber
import app.addword2.AddWordItemUiState
import app.addword2.AddWordState
import app.addword2.AddWordUiState
import app.addword2.WordOperation
import app.word.entity.AddWordsInput
import app.word.entity.GeneratedChapter as AddWordsOutput
import app.word.entity.SaveGeneratedWordsInput
import app.word.entity.SaveGeneratedWordsOutput

/**
 * The constructor Context is kept for resource lookups and for the AppPreferences calls that flag
 * the book detail for refresh.
 */
class MyWordsBookAddWordViewModel(
    private val context: Context,
    private val generatedBookUseCase: GeneratedBookUseCase,
    private val userManager: AppPreferences
) : ViewModel() {

    /**
     * Set to true once collectAddWordRequest starts. It is separate from uiState.isLoading, which
     * tracks loading the chapter's words.
     */
    var isLoading = false

    /**
     * Read by every data-source call, so one of those running before loadTargetChapter has set it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var targetChapter: GeneratedChapter
        private set

    /**
     * The key for a new blank row is the last entry of this resource array, as a string. An empty
     * array would make last() throw when the ViewModel is built.
     */
    private val indexNumbers = context.resources.getIntArray(R.array.parts_of_speech_keys)
    private val defaultIndex = indexNumbers.last().toString()

    /**
     * A StateFlow conflates, so if several requests are emitted before the collector runs, only
     * the latest is seen. An emit that equals the current value is also dropped.
     */
    private val event1 = MutableStateFlow<Pair<WordOperation, AddWordItemUiState>?>(null)
    /**
     * Pairs each launched request job with the item it was sent for. It is pruned by getActiveJobs
     * and read to cancel an older job for the same row.
     */
    private var pending = mutableListOf<Pair<Job, AddWordItemUiState>>()

    /**
     * Backed by Compose state, so every assignment to uiState triggers recomposition of readers.
     * Updates are always whole-object copies.
     */
    private val state1 = mutableStateOf(AddWordUiState())
    var uiState: AddWordUiState
        get() = state1.value
        private set(value) {
            state1.value = value
        }

    /**
     * The refresh flag is set before the call, so it is set even when adding fails. The word is
     * sent alone, with the texts currently typed in its fields.
     */
    private suspend fun addWordToDataSource(item: AddWordItemUiState): Result<AddWordsOutput> {
        return withContext(Dispatchers.IO) {
            userManager.setShouldUpdateBookDetail(context, true)
            generatedBookUseCase.addGeneratedWords(
                AddWordsInput(
                    chapterId = targetChapter.id,
                    words = listOf(
                        AddWordsInput.Word(
                            item.englishTextTextFieldValue.text,
                            item.japaneseTextTextFieldValue.text,
                            item.selectedPartOfSpeech.rawValue
                        )
                    )
                )
            )
        }
    }

    /**
     * A row without a wordEntity has nothing stored to remove, so it yields a failure instead of a
     * call.
     */
    private suspend fun deleteWordFromDataSource(item: AddWordItemUiState): Result<Boolean> {
        return withContext(Dispatchers.IO) {
            userManager.setShouldUpdateBookDetail(context, true)
            item.wordEntity?.let { generatedBookUseCase.removeGeneratedWord(it.id) }
                ?: Result.failure(NullPointerException("Word entity is null"))
        }
    }

    /**
     * An emptied field keeps the stored text. For example, english "" with stored "cat" sends
     * "cat". The merged texts are then checked with TickerFlow.containsIllegal before saving.
     */
    private suspend fun editWordToDataSource(item: AddWordItemUiState): Result<SaveGeneratedWordsOutput> {
        return withContext(Dispatchers.IO) {
            val current = item.wordEntity
                ?: return@withContext Result.failure(NullPointerException("Word entity is null"))
            val updated = current.copy(
                english = item.englishTextTextFieldValue.text.ifEmpty { current.english },
                japanese = item.japaneseTextTextFieldValue.text.ifEmpty { current.japanese }
            )
            return@withContext if (TickerFlow.containsIllegal(updated.english) || TickerFlow.containsIllegal(
                    updated.japanese
                )
            ) {
                Result.failure(NullPointerException("English text or japanese text is blank"))
            } else {
                generatedBookUseCase.saveGeneratedWords(
                    SaveGeneratedWordsInput(
                        targetChapter.id, listOf(
                            SaveGeneratedWordsInput.Word(
                                item.id,
                                updated.english,
                                updated.japanese,
                                item.selectedPartOfSpeech.rawValue
                            )
                        )
                    )
                )
            }
        }
    }

    /**
     * It returns null when offline, or when an EDIT or DELETE targets a row with no id. In that
     * second case the row is dropped from the list first. Callers turn null into a failure.
     */
    private suspend fun addWordRequest(operation: WordOperation, item: AddWordItemUiState): Result<Any>? {
        return if (!uiState.isOnline) {
            null
        } else if (operation != WordOperation.CREATE && item.id.isNullOrEmpty()) {
            // Items that were never saved are only removed locally
            uiState = uiState.copy(wordItems = uiState.wordItems.filter { it.id != item.id })
            null
        } else {
            when (operation) {
                WordOperation.CREATE -> addWordToDataSource(item)
                WordOperation.EDIT -> editWordToDataSource(item)
                WordOperation.DELETE -> deleteWordFromDataSource(item)
            }
        }
    }

    /**
     * Called after a request succeeds, in addition to the flag set inside each data-source call.
     */
    private fun markBookDetailUpdated(context: Context) {
        userManager.setShouldUpdateBookDetail(context, true)
    }

    /**
     * Only the focused row can need sending. A new row needs both texts filled and one of them
     * changed: english "cat" with japanese "" gives false. A stored row needs one non-empty text
     * that differs from its saved text, which matches the empty-field fallback in
     * editWordToDataSource.
     */
    private fun shouldRequestUpsert(item: AddWordItemUiState): Boolean {
        if (!item.isFocused) {
            return false
        } else {
            val english = item.englishTextTextFieldValue.text
            val japanese = item.japaneseTextTextFieldValue.text
            return if (item.wordEntity == null) {
                english.isNotEmpty() && japanese.isNotEmpty() && (english != item.englishText || japanese != item.japaneseText)
            } else {
                (english.isNotEmpty() && english != item.englishText) || (japanese.isNotEmpty() && japanese != item.japaneseText)
            }
        }
    }

    /**
     * It emits CREATE when the row has neither an entity nor an id, or when isNew is true;
     * otherwise it emits EDIT. A new row with an empty text is not sent at all.
     */
    private fun requestUpsertWord(item: AddWordItemUiState, isNew: Boolean) {
        if (item.wordEntity == null && (item.englishTextTextFieldValue.text.isEmpty() || item.japaneseTextTextFieldValue.text.isEmpty())) {
            return
        }
        viewModelScope.launch {
            if ((item.wordEntity == null && item.id.isNullOrEmpty()) || isNew) {
                event1.emit(Pair(WordOperation.CREATE, item))
            } else {
                event1.emit(Pair(WordOperation.EDIT, item))
            }
        }
    }

    /**
     * It prunes finished jobs and returns the same list object now held in pending. This is why
     * adding to the result (as collectAddWordRequest does) records the job.
     */
    fun getActiveJobs(): MutableList<Pair<Job, AddWordItemUiState>> {
        val active = pending.filter { it.first.isActive }.toMutableList()
        pending = active
        return active
    }

    fun dismissDialog() {
        uiState = uiState.copy(errorState = AddWordState.None)
    }

    fun showWordLimitError() {
        uiState = uiState.copy(errorState = AddWordState.WordLimitExceeded)
    }

    /**
     * It only hides the confirm-delete dialog; errorState is left as it is.
     */
    fun clearError() {
        uiState = uiState.copy(showConfirmDeleteDialog = false)
    }

    /**
     * A null chapter only sets the ChapterNotFound error; targetChapter stays unset.
     */
    fun loadTargetChapter(chapter: GeneratedChapter?) {
        if (chapter == null) {
            uiState = uiState.copy(errorState = AddWordState.ChapterNotFound)
        } else {
            targetChapter = chapter
            uiState = uiState.copy(isLoading = true)
            viewModelScope.launch {
                // A null result (offline) ends up as a failure here
                val result = RetryHelper.retry {
                    // The online check runs inside the retry block, so it is read again on each
                    // attempt.
                    if (!uiState.isOnline) null else generatedBookUseCase.getGeneratedWordsByChapterId(
                        chapter.id
                    )
                }.mapCatching { it!!.getOrThrow() }
                // Each row's selectedPartsOfSpeechKey is the PartOfSpeech index plus one as a
                // string, so index 0 gives "1". valueOf requires word.partOfSpeech's string form
                // to equal a PartOfSpeech constant name, or it throws.
                result.getOrNull()?.let { output ->
                    uiState = uiState.copy(
                        wordItems = output.words.mapIndexed { index, word ->
                            val partOfSpeech = PartOfSpeech.valueOf(word.partOfSpeech.toString())
                            AddWordItemUiState(
                                id = word.id,
                                index = index,
                                englishText = word.english,
                                japaneseText = word.japanese,
                                englishTextTextFieldValue = TextFieldValue(word.english),
                                japaneseTextTextFieldValue = TextFieldValue(word.japanese),
                                selectedPartOfSpeech = partOfSpeech,
                                selectedPartsOfSpeechKey = (PartOfSpeech.toIndex(partOfSpeech) + 1).toString(),
                                wordEntity = GeneratedWord(
                                    id = word.id,
                                    english = word.english,
                                    japanese = word.japanese,
                                    partOfSpeech = word.partOfSpeech.toString()
                                )
                            )
                        },
                        isLoading = false,
                        errorState = AddWordState.None
                    )
                }
                // On failure, loading ends and the LoadWords error is shown. Any rows already
                // present are kept.
                result.exceptionOrNull()?.let { error ->
                    uiState = uiState.copy(isLoading = false, errorState = AddWordState.LoadWords)
                    Timber.d(error)
                }
            }
        }
    }

    /**
     * When word is null, word?.id is null, so the call returns early if any row already has a null
     * id. As a result, at most one id-less blank row is added this way.
     */
    fun addWordItem(word: GeneratedWord? = null) {
        if (word?.id in uiState.wordItems.map { it.id }) {
            return
        } else {
            val newItem = if (word != null) {
                val partOfSpeech = PartOfSpeech.fromRawValue(word.partOfSpeech)
                AddWordItemUiState(
                    id = word.id,
                    index = uiState.wordItems.size,
                    englishText = word.english,
                    japaneseText = word.japanese,
                    englishTextTextFieldValue = TextFieldValue(word.english),
                    japaneseTextTextFieldValue = TextFieldValue(word.japanese),
                    selectedPartOfSpeech = partOfSpeech,
                    selectedPartsOfSpeechKey = (PartOfSpeech.toIndex(partOfSpeech) + 1).toString(),
                    wordEntity = word
                )
            } else {
                AddWordItemUiState(
                    index = uiState.wordItems.size,
                    selectedPartOfSpeech = PartOfSpeech.NOUN,
                    selectedPartsOfSpeechKey = defaultIndex
                )
            }
            // A stored word whose texts fail TickerFlow.containsIllegal is not appended. It is
            // reported through the ItemAdded error state instead.
            if (word != null && (TickerFlow.containsIllegal(newItem.englishText) || TickerFlow.containsIllegal(
                    newItem.japaneseText
                ))
            ) {
                uiState = uiState.copy(errorState = AddWordState.ItemAdded(newItem))
            } else {
                val updated = uiState.wordItems.toMutableList()
                updated.add(newItem)
                uiState = uiState.copy(wordItems = updated)
            }
        }
    }

    /**
     * Collecting a StateFlow never completes, so this call suspends for as long as its caller's
     * coroutine lives. It must be launched once and kept running for requests to be handled.
     */
    suspend fun collectAddWordRequest() {
        return withContext(Dispatchers.Main) {
            isLoading = true
            // A StateFlow replays its current value to a new collector. Resetting it to null means
            // a request already handled by an earlier collection isn't run again, and any request
            // emitted before this point is discarded.
            event1.emit(null)
            event1.filterNotNull().collect { request ->
                val operation = request.first
                val item = request.second
                // An in-flight job for the same row is cancelled, so an older request can't finish
                // after a newer one and overwrite its result.
                getActiveJobs().firstOrNull { it.second.id == item.id }?.first?.cancel()
                // The checks run in order and the first match wins. A CREATE fails the limit only
                // above 200 rows, so with exactly 200 it passes here even though
                // isWordLimitReached is already true. The English text is limited to 250 bytes and
                // the Japanese text to 150 bytes, as measured by TickerFlow.byteLength.
                val errorState = if (operation == WordOperation.CREATE && uiState.wordItems.size > 200) {
                    AddWordState.WordLimitExceeded
                } else if (TickerFlow.byteLength(item.englishTextTextFieldValue.text) > 250) {
                    AddWordState.EnglishTextLengthLimitExceeded
                } else if (TickerFlow.byteLength(item.japaneseTextTextFieldValue.text) > 150) {
                    AddWordState.JapaneseTextLengthLimitExceeded
                } else if (TickerFlow.containsIllegal(item.englishTextTextFieldValue.text) || TickerFlow.containsIllegal(
                        item.japaneseTextTextFieldValue.text
                    )
                ) {
                    // For texts failing containsIllegal, the error carries the item so the dialog
                    // can refer to it. A DELETE gets null here and goes on to the request.
                    if (operation == WordOperation.CREATE) {
                        AddWordState.ItemAdded(item)
                    } else if (operation == WordOperation.EDIT) {
                        AddWordState.ItemUpdated(item)
                    } else {
                        null
                    }
                } else {
                    null
                }
                if (errorState != null) {
                    // A DELETE that trips a validation check removes the row of the requested
                    // item from the list and shows no error.
                    uiState = if (operation == WordOperation.DELETE) {
                        uiState.copy(wordItems = uiState.wordItems.filter { it.id != item.id })
                    } else {
                        uiState.copy(errorState = errorState)
                    }
                } else {
                    // The job runs in viewModelScope rather than in this collector, so the next
                    // request is taken at once while this one is still in flight.
                    val job = viewModelScope.launch {
                        // A null result (offline or unsaved item) ends up as a failure here
                        val result = RetryHelper.retry { addWordRequest(operation, item) }
                            .mapCatching { it!!.getOrThrow() }
                        // Rows are matched by id. An EDIT rewrites the matching row with the sent
                        // texts; for CREATE and DELETE the matching row is removed. When item.id
                        // is null, every row with a null id matches.
                        result.getOrNull()?.let { output ->
                            uiState = uiState.copy(wordItems = uiState.wordItems.mapNotNull { current ->
                                when {
                                    current.id != item.id -> current
                                    operation == WordOperation.EDIT -> current.copy(
                                        englishText = item.englishTextTextFieldValue.text,
                                        japaneseText = item.japaneseTextTextFieldValue.text,
                                        wordEntity = GeneratedWord(
                                            id = item.id,
                                            english = item.englishTextTextFieldValue.text,
                                            japanese = item.japaneseTextTextFieldValue.text,
                                            partOfSpeech = item.selectedPartsOfSpeechKey
                                        )
                                    )

                                    else -> null
                                }
                            })
                            // A successful CREATE re-adds the word as a stored row, using the
                            // first id returned by the use case. The row removed just above is the
                            // id-less one that was typed into.
                            if (operation == WordOperation.CREATE) {
                                addWordItem(
                                    GeneratedWord(
                                        (output as? AddWordsOutput)?.ids?.firstOrNull()
                                            ?: "",
                                        item.englishTextTextFieldValue.text,
                                        item.japaneseTextTextFieldValue.text,
                                        item.selectedPartOfSpeech.rawValue
                                    )
                                )
                            }
                            markBookDetailUpdated(context)
                        }
                        // Any failure, including the null from an offline or unsaved request,
                        // shows the error for that operation with the item attached.
                        result.exceptionOrNull()?.let { error ->
                            val addError = when (operation) {
                                WordOperation.DELETE -> AddWordState.ItemDeleted(item)
                                WordOperation.EDIT -> AddWordState.ItemUpdated(item)
                                WordOperation.CREATE -> AddWordState.ItemAdded(item)
                            }
                            uiState = uiState.copy(errorState = addError)
                            Timber.d(error)
                        }
                    }
                    // Recording the job lets a later request for the same id cancel it, and lets
                    // updatePartOfSpeech see unsaved creates that are still in flight.
                    getActiveJobs().add(Pair(job, item))
                }
            }
        }
    }

    /**
     * A row that was never stored is removed locally with no request. Only stored rows go through
     * the request flow.
     */
    fun deleteWord(itemUiState: AddWordItemUiState) {
        if (itemUiState.wordEntity == null) {
            uiState = uiState.copy(wordItems = uiState.wordItems.filter { it.id != itemUiState.id })
        } else {
            viewModelScope.launch {
                event1.emit(Pair(WordOperation.DELETE, itemUiState))
            }
        }
    }

    /**
     * Before focus moves, every focused row with unsent changes is sent. Then only the given row
     * keeps focus, set to isChecked, and all other rows are cleared.
     */
    fun updateItemChecked(isChecked: Boolean, itemUiState: AddWordItemUiState) {
        uiState.wordItems.filter { shouldRequestUpsert(it) }.forEach { requestUpsertWord(it, it.id.isNullOrEmpty()) }
        uiState =
            uiState.copy(wordItems = uiState.wordItems.map { if (it.id == itemUiState.id) it.copy(isFocused = isChecked) else it.copy(isFocused = false) })
    }

    /** Focused rows with changes not yet sent: leaving the screen asks first while there are any. */
    val unsavedItems: List<AddWordItemUiState>
        get() = uiState.wordItems.filter { shouldRequestUpsert(it) }

    /** A row has focus (its texts are being typed). */
    val isEditing: Boolean
        get() = uiState.wordItems.any { it.isFocused }

    /** Ends the typing: the focused row's changes are sent and the focus is cleared. */
    fun finishEditing() {
        // Passing false for the focused row sends its changes and leaves no row focused.
        uiState.wordItems.firstOrNull { it.isFocused }?.let { updateItemChecked(false, it) }
    }

    /**
     * This is the same 200 limit that collectAddWordRequest applies to CREATE, checked with >=
     * here.
     */
    fun isWordLimitReached(): Boolean {
        return uiState.wordItems.size >= 200
    }

    /**
     * It only shows the confirm-delete dialog.
     */
    fun showInvalidState() {
        uiState = uiState.copy(showConfirmDeleteDialog = true)
    }

    /**
     * Only the field value changes. englishText keeps the last saved text, and shouldRequestUpsert
     * compares against it.
     */
    fun updateEnglishText(itemUiState: AddWordItemUiState, textFieldValue: TextFieldValue) {
        uiState = uiState.copy(wordItems = uiState.wordItems.map {
            if (it.id == itemUiState.id) it.copy(
                englishTextTextFieldValue = textFieldValue
            ) else it
        })
    }

    /**
     * Like updateEnglishText, it leaves japaneseText as the saved value that shouldRequestUpsert
     * compares against.
     */
    fun updateJapaneseText(itemUiState: AddWordItemUiState, textFieldValue: TextFieldValue) {
        uiState = uiState.copy(wordItems = uiState.wordItems.map {
            if (it.id == itemUiState.id) it.copy(
                japaneseTextTextFieldValue = textFieldValue
            ) else it
        })
    }

    fun updatePartOfSpeech(
        itemUiState: AddWordItemUiState,
        partsOfSpeechJapaneseText: String,
        selectedIndexText: String
    ) {
        // While any in-flight job belongs to a row without an id (an unsaved create), the change
        // is refused with the ItemEdited error.
        if (getActiveJobs().any { it.second.id.isNullOrEmpty() }) {
            uiState = uiState.copy(errorState = AddWordState.ItemEdited(itemUiState))
        } else {
            val updated = itemUiState.copy(
                selectedPartOfSpeech = PartOfSpeech.fromJapaneseText(partsOfSpeechJapaneseText),
                selectedPartsOfSpeechKey = selectedIndexText,
                wordEntity = itemUiState.wordEntity?.let {
                    GeneratedWord(
                        itemUiState.id,
                        itemUiState.englishTextTextFieldValue.text,
                        itemUiState.japaneseTextTextFieldValue.text,
                        itemUiState.selectedPartOfSpeech.toString()
                    )
                }
            )
            // The updated row replaces its match in the list before the request is emitted. A new
            // row with an empty text changes locally but is not sent.
            uiState = uiState.copy(wordItems = uiState.wordItems.map { if (it.id == itemUiState.id) updated else it })
            requestUpsertWord(updated, updated.id.isNullOrEmpty())
        }
    }

    /**
     * It sets the isOnline flag that addWordRequest and loadTargetChapter check before each call.
     */
    fun setUpdating(value: Boolean) {
        uiState = uiState.copy(isOnline = value)
    }
}
