package repository.four_choices

import app.model.CardStatus
import app.rankup.model.LearnWordList
import app.study.input.Proficiency
import app.study2.FourChoiceLearnWords
import app.study2.FourChoiceStudiedWords
import app.study2.GeneratedStudiedWords
import app.study2.SaveWordFourChoiceDalvaZaInputs
import app.study2.SaveWordFourChoicesDalvaZaEntity

/**
 * 4択学習データを扱うレポジトリ
 */
interface FourChoicesLearnRepository {
    suspend fun postBookRecords(
        bookId:String,
        copyId:Int,
        records:List<Proficiency>
    ):Result<FourChoiceLearnWords>

    suspend fun putBookRecords(
        bookId:String,
        copyId:Int,
        records:List<Proficiency>
    ):Result<FourChoiceLearnWords>

    suspend fun postProgress(inputs: SaveWordFourChoiceDalvaZaInputs):Result<SaveWordFourChoicesDalvaZaEntity>

    suspend fun putProgress(inputs: SaveWordFourChoiceDalvaZaInputs):Result<SaveWordFourChoicesDalvaZaEntity>

    suspend fun getBookStatus(
        bookId:String,
        copyId:Int
    ):Result<FourChoiceLearnWords>

    suspend fun deleteBookStatus(
        catalogBookId:String,
        language: Int
    ):Result<FourChoiceLearnWords>

    /**
     * cardStatus is a String here, while updateStatus and patchStatus take a CardStatus.
     */
    suspend fun updateBookLevel(
        bookId:String,
        cardStatus:String,
        status:Int
    ):Result<FourChoiceLearnWords>

    suspend fun fetchBookPages(
        serverId:String,
        copyId:Int
    ):Result<FourChoiceLearnWords>

    suspend fun fetchBookById(id: Int):Result<FourChoiceLearnWords>

    /**
     * Not suspending and returns nothing, so callers get no completion or failure signal.
     */
    fun clearWords(wids: List<String>)

    suspend fun fetchWordsByIds(bookIds: List<String>):Result<GeneratedStudiedWords>

    /**
     * copyId is a String here, but an Int in the other methods.
     */
    suspend fun checkExists(
        serverId:String,
        copyId:String
    ):Result<Boolean>

    suspend fun updateStatus(
        bookId: String,
        copyId: Int,
        cardStatus: CardStatus
    ):Result<FourChoiceLearnWords>

    suspend fun deleteStatus(
        bookId: String,
        copyId: Int
    ):Result<FourChoiceLearnWords>

    /**
     * copyId here is a List<Proficiency>, not an Int.
     */
    suspend fun hasAnyItems(
        bookId: String,
        copyId:List<Proficiency>
    ):Result<Boolean>

    suspend fun hasItem(bookId: String, cardStatus: Proficiency): Result<Boolean>
    suspend fun patchStatus(bookId: String, copyId: Int, cardStatus: CardStatus):Result<FourChoiceLearnWords>

    suspend fun hasAnyQuery(bookId:String,learnStatus:List<Proficiency>):Result<Boolean>
    suspend fun hasOneQuery(bookId: String, learnStatus: Proficiency): Result<Boolean>
    suspend fun updateNote(bookId: String, comment: String, copyId: Int): Result<FourChoiceLearnWords>

    suspend fun fetchByIds(bookIds: List<String>):Result<FourChoiceLearnWords>

    /**
     * Synchronous, so it can be checked without a coroutine before a suspend call.
     */
    fun isOnline():Boolean

    suspend fun existsByName(bookId:String, word:String):Result<Boolean>

    suspend fun fetchWordStates(wordIds:List<String>):Result<FourChoiceStudiedWords>

    suspend fun getBookInfo(bookId:String,copyId:Int):Result<FourChoiceLearnWords>

    suspend fun getBookDetail(bookId:String,copyId:Int):Result<FourChoiceLearnWords>

    suspend fun fetchProgress(inputs: SaveWordFourChoiceDalvaZaInputs):Result<SaveWordFourChoicesDalvaZaEntity>

    /**
     * Takes LearnWordList.LearnWord, a different element type from saveRecords and loadRecords.
     */
    fun saveLinks(linkedList: List<LearnWordList.LearnWord>)

    fun saveRecords(linkedList: List<FourChoiceLearnWords.LearnWord>)
    fun loadRecords():List<FourChoiceLearnWords.LearnWord>
}
