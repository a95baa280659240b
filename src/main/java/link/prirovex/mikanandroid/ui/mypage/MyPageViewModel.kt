/*
 * Builds the state of the my page screen from a user study record and from repository flows for
 * user name, high school name, a loading flag and help metadata, and publishes it through a
 * StateFlow. A private MyPageState snapshot is replaced with copy on each change, and every
 * Success wraps the current snapshot, so all methods and coroutines share that one field.
 * initialize does the full first load, and the other methods each adjust one part of the snapshot.
 */
package link.prirovex.mikanandroid.ui.mypage

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import user.UserRepository
import study.MigrationStatus
import repository.MyPageRepository
import mypagemodel.MyPageItem
import mypagemodel.MyPageState
import mypagemodel.MyPageUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import link.prirovex.mikanandroid.R
import logging.Logger

class MyPageViewModel(
    private val context: Context,
    private val myPageRepository: MyPageRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    companion object {}

    /**
     * Starts with a default name, a high school label read from resources and three fixed items;
     * isFirstLoad stays true until initialize collects its first loading value.
     */
    private var uiState = MyPageState(
        userName = "\u3072\u3068\u304b\u308f \u3080\u3051\u304a",
        highSchoolName = context.resources.getString(R.string.default_high_school_label),
        isLoading = false,
        items = listOf(
            MyPageItem.FREE,
            MyPageItem.PRO,
            MyPageItem.HOW_TO_USE,
        ),
        helpShiftMetadataInfo = null,
        isFirstLoad = true,
        isMessageDismissed = false,
        isMigrating = false,
    )

    private val mutableState = MutableStateFlow<MyPageUiState>(
        MyPageUiState.Initial
    )
    /**
     * Read-only view of mutableState, which starts as Initial and then moves among Loading,
     * Success and Error.
     */
    val state: StateFlow<MyPageUiState> = mutableState

    fun initialize() {
        // Returns without launching anything when the snapshot's shouldInitialize returns false.
        if (!uiState.shouldInitialize()) return

        viewModelScope.launch(Dispatchers.IO) {
            userRepository.getStudyRecord()
                .onSuccess { userStudyRecord ->
                    val isMigrating = userStudyRecord.status == MigrationStatus.waiting
                            || userStudyRecord.status == MigrationStatus.enqueued
                    // isMigrating is true only for the waiting or enqueued statuses; any other
                    // status gives false.
                    uiState = uiState.copy(
                        isMigrating = isMigrating,
                    )
                    // Each new user name switches to a fresh high school flow, and each high
                    // school name switches to a fresh loading flow; flatMapLatest cancels the
                    // previous inner flow. Both names are written into the snapshot before the
                    // next inner flow starts.
                    myPageRepository.observeUserName(context)
                        .flatMapLatest {
                            uiState = uiState.copy(userName = it)
                            myPageRepository.observeHighSchoolName(context)
                        }
                        .flatMapLatest {
                            uiState = uiState.copy(highSchoolName = it)
                            myPageRepository.observeLoading(context)
                        }
                        .catch {
                            // The collection runs on IO, so state writes switch to Main.
                            withContext(Dispatchers.Main) {
                                mutableState.value = MyPageUiState.Error
                            }
                        }
                        .collect {
                            // Each loading value marks the first load as done and clears help
                            // metadata before Success is published.
                            withContext(Dispatchers.Main) {
                                uiState = uiState.copy(
                                    isLoading = it,
                                    helpShiftMetadataInfo = null,
                                    isFirstLoad = false,
                                )
                                mutableState.value = MyPageUiState.Success(uiState)
                            }
                        }
                }
                .onFailure { exception ->
                    Logger.error(exception)
                    // On failure the name and high school flows are never subscribed.
                    withContext(Dispatchers.Main) {
                        mutableState.value = MyPageUiState.Error
                    }
                }
        }
    }

    fun update() {
        if (!uiState.shouldUpdate()) return

        // No dispatcher argument is passed, so unlike initialize the state is written without
        // withContext.
        viewModelScope.launch {
            uiState = uiState.copy(
                isMessageDismissed = false,
            )
            // Loading stays visible until the first loading value arrives.
            mutableState.value = MyPageUiState.Loading
            myPageRepository.observeHighSchoolName(context = context)
                .flatMapLatest {
                    uiState = uiState.copy(highSchoolName = it)
                    myPageRepository.observeLoading(context)
                }
                .catch {
                    mutableState.value = MyPageUiState.Error
                }
                .collect {
                    uiState = uiState.copy(isLoading = it)
                    mutableState.value = MyPageUiState.Success(uiState = uiState)
                }
        }
    }

    fun reset() {
        uiState = uiState.copy(helpShiftMetadataInfo = null)
        // Clears only the help metadata; the other snapshot fields carry over.
        mutableState.value = MyPageUiState.Initial
    }

    fun dismissMessage() {
        // Nothing is emitted here, so the change shows only with the next Success.
        uiState = uiState.copy(isMessageDismissed = true)
    }

    fun fetchHelpShiftMetadataInfo() {
        // Each metadata value is stored and published as Success; on error the stored value is
        // cleared and Error is emitted.
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.value = MyPageUiState.Loading
            myPageRepository.observeHelpShiftMetadataInfo(context = context)
                .catch {
                    uiState = uiState.copy(
                        helpShiftMetadataInfo = null,
                    )
                    mutableState.value = MyPageUiState.Error
                }
                .collect {
                    uiState = uiState.copy(
                        helpShiftMetadataInfo = it,
                    )
                    mutableState.value = MyPageUiState.Success(uiState)
                }
        }
    }
}
