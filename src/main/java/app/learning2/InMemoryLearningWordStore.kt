/*
 * Holds learning words in memory under one key: replaceWords swaps both key and list, and
 * updateWords appends when the key matches and otherwise replaces.
 */
package app.learning2

import app.learn.word.LearnTestingWordEntity

class InMemoryLearningWordStore : LearningWordStore {
    private var key: String = ""
    private val words = mutableListOf<LearnTestingWordEntity>()
    override fun getWords(): List<LearnTestingWordEntity> {
        // Duplicates can pile up through updateWords, so only the first entry per word id is
        // returned.
        return words.distinctBy { it.id }
    }

    override fun replaceWords(
        key: String?,
        complete: Boolean,
        learningWords: List<LearnTestingWordEntity>
    ) {
        this.key = key ?: ""
        words.clear()
        words.addAll(learningWords)
    }

    override fun updateWords(
        key: String?,
        complete: Boolean,
        learningWords: List<LearnTestingWordEntity>
    ) {
        // The stored key is never null, so a null key never matches and always causes a replace,
        // which saves the key as an empty string.
        if (this.key != key) {
            replaceWords(key, complete, learningWords)
        } else {
            words.addAll(learningWords)
        }
    }
}
