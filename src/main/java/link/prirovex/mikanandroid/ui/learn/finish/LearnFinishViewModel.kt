/*
 * Works out after a learning session whether user-generated word learning can be offered, keeping
 * the answer in a plain flag. checkUserGeneratedLearnAvailable sets the flag from a coroutine, and
 * isUserGeneratedAvailable reads it. The flag is false until that coroutine finishes, so a read
 * made too early sees false or an older value.
 */
package link.prirovex.mikanandroid.ui.learn.finish

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.UserGeneratedWordRepository
import kotlinx.coroutines.launch
import preferences.UserPreferences
import link.prirovex.mikanandroid.ui.test.checkUserGeneratedWord

class LearnFinishViewModel(private val context: Context,
                           private val userGeneratedWordRepository: UserGeneratedWordRepository
) : ViewModel() {

    /**
     * This is not observable, so callers must read it again after the check has run.
     */
    private var userGeneratedAvailable = false

    /**
     * When user-generated content is disabled in preferences, the repository is never queried and
     * the flag becomes false. Otherwise the repository result becomes the flag.
     */
    fun checkUserGeneratedLearnAvailable(bookId: String, chapterId: String, isNapping: Boolean) {
        val userPreferences = UserPreferences.getInstance()
        viewModelScope.launch {
            if (userPreferences.isUserGeneratedDisabled(context)) {
                setUserGeneratedAvailable(false)
            } else {
                val result = userGeneratedWordRepository.checkUserGeneratedWord(bookId, chapterId, isNapping)
                setUserGeneratedAvailable(result)
            }
        }
    }

    fun isUserGeneratedAvailable(): Boolean {
        return userGeneratedAvailable
    }

    fun setUserGeneratedAvailable(isAvailable: Boolean) {
        userGeneratedAvailable = isAvailable
    }

}
