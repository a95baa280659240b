/*
 * Keeps a private MyPageState snapshot for the my-page screen and publishes it through uiState as
 * Idle, Loading, Loaded or Error. initialize and update chain repository flows with flatMapLatest,
 * copy each emitted value into the snapshot, and then publish Loaded. fetchHelpShiftMetadataInfo
 * loads metadata on its own, and reset clears that metadata and returns the screen to Idle. Every
 * change replaces the snapshot through copy, so each Loaded value holds the state as it was at
 * that moment.
 */
package link.prirovex.mikanandroid.legacy.ui.mypage

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import model.MyPageItem
import model.MyPageState
import model.MyPageUiState
import repository.MyPageRepository

class MyPageViewModel constructor(
    context: Context,
    private val myPageRepository: MyPageRepository
) : ViewModel() {
    /**
     * Passed to every repository call.
     */
    private val appContext = context

    /**
     * Starting snapshot. isLoading stays true until initialize's chain emits, and every later
     * method copies from this value.
     */
    private var myPageState = MyPageState(
        name = "ひとかわ むけお",
        grade = context.resources.getString(R.string.default_high_school_label),
        isDialogVisible = false,
        progressItems = listOf(
            MyPageItem.FREE,
            MyPageItem.PRO,
            MyPageItem.HOW_TO_USE
        ),
        helpShiftMetadata = null,
        isLoading = true,
        isPremium = false
    )

    /**
     * Starts at Idle. Only this class writes it, and callers observe the read-only uiState.
     */
    private val _uiState = MutableStateFlow<MyPageUiState>(MyPageUiState.Idle)
    val uiState: StateFlow<MyPageUiState> = _uiState

    fun showLoading() {
        myPageState = myPageState.copy(isPremium = true)
    }

    fun fetchHelpShiftMetadataInfo() {
        // Publishes Loading first. Each emitted metadata value replaces the stored one and
        // publishes Loaded, while a failure clears it and publishes Error.
        CoroutineScope(Dispatchers.IO).launch {
            _uiState.value = MyPageUiState.Loading
            myPageRepository.fetchHelpShiftMetadata(appContext)
                .catch {
                    myPageState = myPageState.copy(helpShiftMetadata = null)
                    _uiState.value = MyPageUiState.Error
                }
                .collect {
                    myPageState = myPageState.copy(helpShiftMetadata = it)
                    _uiState.value = MyPageUiState.Loaded(myPageState)
                }
        }
    }

    fun initialize() {
        // Skips all fetching when the current snapshot's shouldInitialize returns false.
        if (!myPageState.shouldInitialize()) {
            return
        }
        viewModelScope.launch {
            // Fetches the name, then the school, then the Boolean flag. Because of flatMapLatest,
            // a new outer emission cancels the inner fetch started for the previous value.
            myPageRepository.fetchUserName(appContext = appContext)
                .flatMapLatest { name ->
                    myPageState = myPageState.copy(name = name)
                    myPageRepository.fetchSchoolName(appContext = appContext)
                }
                .flatMapLatest { grade ->
                    myPageState = myPageState.copy(grade = grade)
                    myPageRepository.fetchIsPremium(appContext = appContext)
                }
                .catch {
                    _uiState.value = MyPageUiState.Error
                }
                .collect {
                    // Clears the metadata and ends loading before the first Loaded is published.
                    myPageState = myPageState.copy(
                        isDialogVisible = it,
                        helpShiftMetadata = null,
                        isLoading = false
                    )
                    _uiState.value = MyPageUiState.Loaded(myPageState)
                }
        }
    }

    fun reset() {
        myPageState = myPageState.copy(helpShiftMetadata = null)
        _uiState.value = MyPageUiState.Idle
    }

    fun update() {
        if (!myPageState.shouldUpdate()) {
            return
        }
        viewModelScope.launch {
            // Publishes Loading, then refreshes only the school and the flag, reusing the stored
            // name.
            myPageState = myPageState.copy(
                isPremium = false
            )
            _uiState.value = MyPageUiState.Loading
            myPageRepository.fetchSchoolName(appContext = appContext)
                .flatMapLatest { grade ->
                    myPageState = myPageState.copy(grade = grade)
                    myPageRepository.fetchIsPremium(appContext = appContext)
                }
                .catch {
                    _uiState.value = MyPageUiState.Error
                }
                .collect {
                    myPageState = myPageState.copy(isDialogVisible = it)
                    _uiState.value = MyPageUiState.Loaded(myPageState)

                }
        }
    }

    companion object
}
