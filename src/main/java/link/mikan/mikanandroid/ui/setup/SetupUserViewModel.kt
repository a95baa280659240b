/*
 * Drives the setup screen: it checks for a forced update or maintenance, prepares the user's data,
 * refreshes subscription state and works out whether a limited offer can be shown, publishing each
 * outcome through LiveData. setUpUser runs a fixed chain of remote and local steps in which any
 * failure stops the chain and emits a failure after a delay. updateSubscriptionStatus picks
 * between querying in-app items and subscriptions, and every branch ends by calling one onComplete
 * callback that signals observers. setupStartTime is shared by recordSetupStartTime and
 * sendCompleteLog, so the start must be recorded first or no timing is logged.
 */
package link.mikan.mikanandroid.ui.setup

import android.content.Context
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import analytics.LaunchEvents
import app.analytics.ViewReadyLogSender
import app.playback.AudioPlayer
import app.playback.ExercisePlayer
import app.util.ConnectivityHelper
import app.util.Logger
import app.util.PreferenceSettingsStore
import app.util.ProductPlan
import billing.SubscriptionManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.Timestamp
import bravinex.CheckBraviNexInfoUseCase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.BookCatalog
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.auth.PrirovexAuth
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.PrirovexAPIService
import link.mikan.mikanandroid.data.datasource.remote.api.v2.request.SignInRequest
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.viewmodel.BillingViewModel
import repository.ForcedUpdatesRepository
import repository.BraviNexRepository
import repository.MaintenanceRepository
import java.util.Date

class SetupUserViewModel(
    private val context: Context,
    private val forcedUpdatesRepository: ForcedUpdatesRepository,
    private val userRepository: BraviNexRepository,
    private val checkBraviNexInfoUseCase: CheckBraviNexInfoUseCase,
    private val logRepository: ViewReadyLogSender,
    private val subscriptionRepository: SubscriptionManager,
    private val maintenanceRepository: MaintenanceRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val notificationAudioPlaybackUseCase: ExercisePlayer,
    private val prirovexRailsApiService: PrirovexV1Service,
    private val prirovexGoApiService: PrirovexAPIService
) : BillingViewModel(context) {

    private val preferences = AppPreferences.getInstance()

    /**
     * Holds a string resource id, not text; only the no-network path of setUpUser sets it.
     */
    private val loadingMessage = MutableLiveData<Int>()
    val loadingMessageLiveData = loadingMessage as LiveData<Int>

    /**
     * setUpUser sets this to false when it starts and to true on each of its failure paths.
     */
    private val loading = MutableLiveData<Boolean>()
    val loadingLiveData = loading as LiveData<Boolean>

    private val setupFailure = MutableLiveData<Unit>()
    val setupFailureLiveData = setupFailure as LiveData<Unit>

    private val setupComplete = MutableLiveData<Unit>()

    val setupCompleteLiveData: LiveData<Unit> get() = setupComplete

    private val subscriptionStatusUpdated = MutableLiveData<Unit>()
    val subscriptionStatusUpdatedLiveData: LiveData<Unit> get() = subscriptionStatusUpdated

    /**
     * Gets one value per checkForceUpdateAndMaintenance call, including when the maintenance
     * lookup fails.
     */
    private val forcedEventState = MutableLiveData<ForcedEventState>()
    val forcedEventStateLiveData: LiveData<ForcedEventState> get() = forcedEventState

    /**
     * Zero means no measurement is pending; sendCompleteLog skips logging while it is zero.
     */
    private var setupStartTime: Long = 0

    fun refreshSubscription() {
        subscriptionRepository.isBillingReady()
    }

    /**
     * The handler receives exceptions thrown inside this coroutine. If the repository fails, the
     * forced flag falls back to false. The update is forced only when Play reports
     * UPDATE_AVAILABLE and the remote flag is true; with the flag true but no update available,
     * the maintenance check runs instead.
     */
    fun checkForceUpdateAndMaintenance(handler: CoroutineExceptionHandler) = viewModelScope.launch(handler) {
        val forcedUpdate = forcedUpdatesRepository.isForcedUpdates().getOrNull() ?: false

        val appUpdateInfo =
            AppUpdateManagerFactory.create(context).appUpdateInfo
        appUpdateInfo.addOnCompleteListener { updateInfoTask ->
            if (!updateInfoTask.isSuccessful) {
                // If the Play update lookup fails, it is treated as not forced and maintenance is
                // still checked.
                launchMaintenanceCheck(false)
                return@addOnCompleteListener
            }
            val updateInfo = updateInfoTask.result
            if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && forcedUpdate) {
                launchMaintenanceCheck(true)
            } else {
                launchMaintenanceCheck(false)
            }
        }
    }

    /**
     * Launches its own coroutine because it is called from the Play task listener, which does not
     * run inside a coroutine.
     */
    private fun launchMaintenanceCheck(forcedUpdate: Boolean) = viewModelScope.launch {
        // a forced update takes precedence over the maintenance check
        if (forcedUpdate) {
            forcedEventState.value = ForcedEventState(isForcedUpdate = true)
            return@launch
        }
        // On failure the default state, with every flag false, is still emitted so observers
        // always receive a value.
        maintenanceRepository.getMaintenanceInfo().onSuccess {
            forcedEventState.value =
                ForcedEventState(isInMaintenance = it.isEnabled)
        }.onFailure {
            Logger.logError(it)
            forcedEventState.value = ForcedEventState()
        }
    }

    data class ForcedEventState(
        val isForcedUpdate: Boolean = false,
        val isInMaintenance: Boolean = false,
        val isFirstLoaded: Boolean = false
    )

    fun isBraviNexRequired() = checkBraviNexInfoUseCase.isRequired()

    /**
     * Logs elapsed milliseconds as an Int, e.g. a start of 1000 and an end of 3500 log 2500.
     * Resetting to zero makes repeat calls no-ops until recordSetupStartTime runs again.
     */
    fun sendCompleteLog() = viewModelScope.launch {
        if (setupStartTime == 0L) return@launch
        val endTime = System.currentTimeMillis()
        LaunchEvents.logLaunchScreenRendered((endTime - setupStartTime).toInt())
        setupStartTime = 0L
    }

    fun sendViewReadyLog(timeMillis: Long) = viewModelScope.launch {
        logRepository.sendViewReadyLog(timeMillis, "setup_user_study")
    }

    /**
     * Reads the stored volume on the IO dispatcher and applies the same value to both players.
     */
    fun setPronunciationVolume() {
        viewModelScope.launch(Dispatchers.IO) {
            val volume = PreferenceSettingsStore.getPronunciationVolume(context)
            nonNotificationPlaybackUseCase.setVolume(volume)
            notificationAudioPlaybackUseCase.setVolume(volume)
        }
    }

    /**
     * Each step must succeed before the next one runs. A getOrThrow or a thrown exception skips
     * the remaining steps and goes to onFailure, so setupComplete fires only after the final
     * sign-in succeeds.
     */
    fun setUpUser(): Job = viewModelScope.launch {
        loading.value = false
        // With no network it fails at once, without the five-second delay used for other failures.
        if (!ConnectivityHelper.isNetworkConnected(context)) {
            loading.value = true
            loadingMessage.value = R.string.setup_connect_network
            setupFailure.value = Unit
            return@launch
        }
        kotlin.runCatching {
            userRepository.getRemoteBraviNexInfo().getOrThrow()
            // A response without a user throws, which fails the whole setup.
            prirovexRailsApiService.getUser(preferences.getUserId(context)).also {
                Logger.logMessage("PrirovexRailsUserGet: $it")
                val user = it.user ?: throw Exception("rails user get failed")
                // A null qualification is stored as an empty string. The nickname is stored only
                // when it is non-empty, so a saved nickname is never replaced by a blank one.
                preferences.setQualification(context, user.qualification ?: "")
                preferences.setIconName(context, user.iconName)
                preferences.setRegisteredForSchool(context, user.rooms?.isNotEmpty())
                user.nickname?.let { nickname ->
                    if (nickname.isNotEmpty())
                        preferences.setNickname(context, nickname)
                }
            }
            Logger.logMessage("setUpUser: rails user get success")
            Logger.logMessage("PrirovexRailsUserGet: $Unit")
            // School details are fetched only when no school name is saved yet. The stored name
            // comes from prefectureName.
            val school = if (preferences.getSchoolName(context) == null) {
                prirovexRailsApiService.getSchoolDetails(preferences.getSchoolId(context))
            } else null
            Logger.logMessage("setUpUser: school details get success")
            school?.let { schoolDetails ->
                preferences.setSchoolName(context, schoolDetails.prefectureName)
            }
            checkBraviNexInfoUseCase().getOrThrow()
            Logger.logMessage("setUpUser: kingdom migration get success")
            // The callbacks below write to this variable. The upload later in setUpUser uses
            // whatever value they have set by the time queryInAppPurchases returns.
            var purchasedBooks: List<String> = emptyList()
            queryInAppPurchases(
                onSuccess = {
                    if (!ConnectivityHelper.isNetworkConnected(context)) {
                        return@queryInAppPurchases
                    }
                    purchasedBooks =
                        it.fold(mutableListOf<String>()) { acc, purchase ->
                            return@fold acc.apply { addAll(purchase.products) }
                        }.mapNotNull { sku ->
                            Logger.logMessage("setUpUser: get success sku: $sku")
                            BookCatalog.fromId(sku)?.bookId
                        }.distinct()
                },
                onError = {
                    Logger.logError(Exception("inApp purchases get failed: $it"))
                    purchasedBooks = emptyList()
                }
            )
            Logger.logMessage("setUpUser: inApp purchases get success")
            val userData = userRepository.getLocalBraviNexInfo().getOrThrow()
            // Uploads only when the local record has no purchased books, so an existing list is
            // never overwritten. updatedAt is set to the current time.
            if (userData.purchasedBooks.isNullOrEmpty()) {
                userRepository.uploadBraviNexInfo(
                    userData.copy(
                        purchasedBooks = purchasedBooks,
                        updatedAt = Timestamp(Date())
                    )
                ).getOrThrow()
            }
            Logger.logMessage("setUpUser: user update success")
            signInToPrirovexGo().getOrThrow()
        }.onSuccess {
            Logger.logMessage("setUpUser: all success")
            setupComplete.value = Unit
        }.onFailure {
            // Waits five seconds before emitting failure. The wait runs in viewModelScope, so
            // clearing the ViewModel cancels it and no failure is emitted.
            loading.value = true
            delay(5000)
            setupFailure.value = Unit
            Logger.logError(Exception("remote user fetch or create failed: $it"))
        }
    }

    /**
     * Returns a Result. It succeeds without doing anything when no email is saved or getUserToken
     * returns null. A sign-in exception is logged and then rethrown as a generic exception.
     */
    private suspend fun signInToPrirovexGo() = runCatching {
        val emailAddress = preferences.getEmailAddress(context)
        if (emailAddress.isNotEmpty()) {
            val uuid = preferences.getOrCreateUuid(context)
            val model = Build.MODEL
            PrirovexAuth.getUserToken() ?: return@runCatching
            val token = PrirovexAuth.getPushToken()
            val signInRequest = SignInRequest(emailAddress, uuid, model, token)
            try {
               prirovexGoApiService.signInForCoroutine(signInRequest).also {
                    Logger.logMessage("PrirovexGoUserSignIn: $it")
               }
            } catch (it: Exception) {
                Logger.logError(it)
                throw Exception("prirovexGo user sign in failed")
            }
        }
    }

    fun updateSubscriptionStatus() = viewModelScope.launch {
        // Syncing runs only when a nickname exists, the network is up and no purchase is active;
        // otherwise observers are signalled right away.
        if (preferences.hasNickname(context) && ConnectivityHelper.isNetworkConnected(context) && !subscriptionRepository.hasActivePurchase()) {
            val onComplete = { subscriptionStatusUpdated.value = Unit }
            val isFetchInAppItems = preferences.isFetchInAppsItems(context)
            // Once in-app items have been saved, the flag is set, so later calls skip straight to
            // the subscription query.
            if (isFetchInAppItems) {
                saveSubscriptionData(onComplete)
            } else queryInApps(onComplete)
        } else {
            subscriptionStatusUpdated.value = Unit
        }
    }

    /**
     * An empty in-app list moves straight on to subscriptions. After a successful save the flag is
     * enabled; lifetime users stop there, while other users go on to the subscription query.
     * Errors still call onComplete.
     */
    private fun queryInApps(onComplete: () -> Unit) {
        queryInAppPurchases(
            onSuccess = { items ->
                if (items.isEmpty()) {
                    saveSubscriptionData(onComplete)
                    return@queryInAppPurchases
                }

                viewModelScope.launch {
                    subscriptionRepository.saveSubscriptionList(items, true).onSuccess {
                        preferences.enableFetchInAppsItems(context)
                        val isUserLifetime = preferences.isLifetimeUser(context)
                        if (!isUserLifetime) {
                            saveSubscriptionData(onComplete)
                            return@launch
                        }
                        onComplete()
                    }.onFailure {
                        Logger.logError(it)
                        onComplete()
                    }
                }
            },
            onError = {
                Logger.logError(Exception("app items save failed"))
                onComplete()
            }
        )
    }

    /**
     * Only the first subscription purchase is saved. With none, restorePurchases is used and its
     * result is set as the subscription state. Every branch ends by calling onComplete.
     */
    private fun saveSubscriptionData(onComplete: () -> Unit) = viewModelScope.launch {
        querySubscriptionPurchases(
            onSuccess = {
                viewModelScope.launch {
                    val purchase = it.firstOrNull()
                    if (purchase == null) {
                        subscriptionRepository.restorePurchases().onSuccess {
                            Logger.logMessage("get success: $it")
                            subscriptionRepository.setSubscriptionState(it)
                            onComplete()
                        }.onFailure {
                            Logger.logError(it)
                            onComplete()
                        }
                        return@launch
                    }

                    subscriptionRepository.saveSubscriptionData(purchase, true).onSuccess {
                        onComplete()
                    }.onFailure {
                        Logger.logError(it)
                        onComplete()
                    }
                }
            },
            onError = {
                Logger.logError(Exception("subscription purchase failed"))
                onComplete()
            }
        )
    }

    /**
     * A null history leaves the stored preference unchanged. The offer counts as available only if
     * none of the four plan ids appear anywhere in the purchase history and no purchase is active.
     * For example, a history containing PRO_ANNUAL stores false.
     */
    private fun saveAvailableOffer() = viewModelScope.launch {
        val history = querySubscriptionPurchasesHistory() ?: return@launch
        val ids = history.fold(mutableListOf<String>()) { acc, purchaseHistoryRecord -> acc.apply { addAll(purchaseHistoryRecord.products) } }
        val canSubscribeToOffer = ProductPlan.LEGACY_PRO_ANNUAL_LIMITED_OFFER.id !in ids
                && ProductPlan.NEW_PRO_ANNUAL_LIMITED_OFFER.id !in ids
                && ProductPlan.PRO_PLUS_ANNUAL.id !in ids
                && ProductPlan.PRO_ANNUAL.id !in ids
        val isSubscriber = subscriptionRepository.hasActivePurchase()
        preferences.setLimitedOfferAvailable(context, (canSubscribeToOffer) && !isSubscriber)
    }

    /**
     * A billing failure also recomputes offer availability, from whatever history the query can
     * still return.
     */
    override fun onBillingFailed(billingResponseErrorType: BillingViewModel.BillingErrorType) {
        saveAvailableOffer()
    }

    override fun onConnected() {
        saveAvailableOffer()
    }

    /**
     * Must run before sendCompleteLog for the setup duration to be logged.
     */
    fun recordSetupStartTime() {
        setupStartTime = System.currentTimeMillis()
    }

    companion object
}
