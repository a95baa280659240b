/*
 * Declares a store of learning words that can be read, fully replaced, or updated under a key with
 * a completion flag.
 */
package app.learning2

import app.learn.word.LearnTestingWordEntity

interface LearningWordStore {
    fun getWords(): List<LearnTestingWordEntity>
    fun replaceWords(key: String?, complete: Boolean, learningWords: List<LearnTestingWordEntity>)
    fun updateWords(key: String?, complete: Boolean, learningWords: List<LearnTestingWordEntity>)
}
