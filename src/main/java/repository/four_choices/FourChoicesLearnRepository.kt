/*
 * Declares the data calls behind four-choice study: loading word sets by book, chapter, date,
 * recommendation or id list, three saves that all take SaveWordFourChoiceDalvaZaInputs, and yes/no
 * checks for further words. Every suspending call returns a Result, while the five non-suspending
 * functions set and read word ids and learned words.
 */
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
    /**
     * Takes a list of Proficiency values alongside bookId and copyId, the same shape as
     * getLearnGeneratedWords.
     */
    suspend fun getLearnWords(
        bookId:String,
        copyId:Int,
        records:List<Proficiency>
    ):Result<FourChoiceLearnWords>

    suspend fun getLearnGeneratedWords(
        bookId:String,
        copyId:Int,
        records:List<Proficiency>
    ):Result<FourChoiceLearnWords>

    suspend fun saveGeneratedWordFourChoiceDalvaZa(inputs: SaveWordFourChoiceDalvaZaInputs):Result<SaveWordFourChoicesDalvaZaEntity>

    suspend fun saveWordFourChoiceDalvaZa(inputs: SaveWordFourChoiceDalvaZaInputs):Result<SaveWordFourChoicesDalvaZaEntity>

    suspend fun getLearnStockedWordsFromBook(
        bookId:String,
        copyId:Int
    ):Result<FourChoiceLearnWords>

    /**
     * Unlike the book-level stocked query, this takes a catalogBookId and an Int language rather
     * than a copyId.
     */
    suspend fun getLearnStockedWordsFromChapter(
        catalogBookId:String,
        language: Int
    ):Result<FourChoiceLearnWords>

    /**
     * cardStatus arrives here as a String, while getRelearnGeneratedWords and getRelearnWords take
     * the CardStatus type.
     */
    suspend fun getFourChoicesStudiedGeneratedWordsFromBookByDate(
        bookId:String,
        cardStatus:String,
        status:Int
    ):Result<FourChoiceLearnWords>

    suspend fun getFourChoicesRecommendedGeneratedWordsFromChapter(
        serverId:String,
        copyId:Int
    ):Result<FourChoiceLearnWords>

    suspend fun getFourChoicesLearnPersonalizedWords(id: Int):Result<FourChoiceLearnWords>

    /**
     * Non-suspending, like hasWordIds, so both can be called outside a coroutine.
     */
    fun setWordIds(wids: List<String>)

    /**
     * Returns GeneratedStudiedWords, unlike the FourChoiceStudiedWords of
     * getFourChoicesStudiedWordsByWordIds.
     */
    suspend fun getFourChoicesGeneratedStudiedWordsByWordIds(bookIds: List<String>):Result<GeneratedStudiedWords>

    /**
     * copyId is a String here, whereas most other calls take it as Int.
     */
    suspend fun getFourChoicesHasNextYesterdayLearnGeneratedWords(
        serverId:String,
        copyId:String
    ):Result<Boolean>

    suspend fun getRelearnGeneratedWords(
        bookId: String,
        copyId: Int,
        cardStatus: CardStatus
    ):Result<FourChoiceLearnWords>

    suspend fun getFourChoicesRecommendedWordsFromChapter(
        bookId: String,
        copyId: Int
    ):Result<FourChoiceLearnWords>

    /**
     * The parameter named copyId is a List<Proficiency>, matching learnStatus in
     * getFourChoicesHasNextLearnGeneratedWords.
     */
    suspend fun getFourChoicesHasNextLearnWords(
        bookId: String,
        copyId:List<Proficiency>
    ):Result<Boolean>

    suspend fun getFourChoicesHasNextRelearnWords(bookId: String, cardStatus: Proficiency): Result<Boolean>
    suspend fun getRelearnWords(bookId: String, copyId: Int, cardStatus: CardStatus):Result<FourChoiceLearnWords>

    suspend fun getFourChoicesHasNextLearnGeneratedWords(bookId:String,learnStatus:List<Proficiency>):Result<Boolean>
    suspend fun getFourChoicesHasNextRelearnGeneratedWords(bookId: String, learnStatus: Proficiency): Result<Boolean>
    suspend fun getFourChoicesStudiedWordsFromBookByDate(bookId: String, comment: String, copyId: Int): Result<FourChoiceLearnWords>

    suspend fun getLearnWordsByWordIds(bookIds: List<String>):Result<FourChoiceLearnWords>

    fun hasWordIds():Boolean

    suspend fun getFourChoicesHasNextYesterdayLearnWords(bookId:String, word:String):Result<Boolean>

    suspend fun getFourChoicesStudiedWordsByWordIds(wordIds:List<String>):Result<FourChoiceStudiedWords>

    suspend fun getRecommendedGeneratedWords(bookId:String,copyId:Int):Result<FourChoiceLearnWords>

    suspend fun getRecommendedWords(bookId:String,copyId:Int):Result<FourChoiceLearnWords>

    suspend fun saveFourChoicesPersonalizedWordDalvaZa(inputs: SaveWordFourChoiceDalvaZaInputs):Result<SaveWordFourChoicesDalvaZaEntity>

    /**
     * Takes LearnWordList.LearnWord items, while setLearnedWordEntries and getLearnedWordsInIds
     * use FourChoiceLearnWords.LearnWord.
     */
    fun setLearnedWords(linkedList: List<LearnWordList.LearnWord>)

    fun setLearnedWordEntries(linkedList: List<FourChoiceLearnWords.LearnWord>)
    fun getLearnedWordsInIds():List<FourChoiceLearnWords.LearnWord>
}
