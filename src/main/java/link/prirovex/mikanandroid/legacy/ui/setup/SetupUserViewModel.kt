/*
 * Drives the user setup screen: it restores purchase state from billing, checks whether a forced
 * update is due, and syncs words and the user record with remote services. When the inherited
 * billing setup ends, whether it succeeds or fails, the in-app and subscription purchase lists are
 * queried and pushed through two publish subjects that callers observe. A caller then hands both
 * lists to resolvePurchaseStatus, which updates the account flags and registers a category in
 * Realm. Realm instances come from openRealm, which reports open failures through errorMessages.
 * The word repository holds one Realm for the view model's lifetime and closes it in onCleared.
 */
package link.prirovex.mikanandroid.legacy.ui.setup

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.realm.Realm
import io.realm.exceptions.RealmFileException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ErrorReporter
import link.prirovex.mikanandroid.legacy.data.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.legacy.data.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.legacy.data.api.v1.request.UserRequest
import link.prirovex.mikanandroid.legacy.data.api.v1.response.UserResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.WordResponse
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSourceImpl
import link.prirovex.mikanandroid.legacy.utils.ProItem
import link.prirovex.mikanandroid.legacy.viewmodel.BillingViewModel
import am.PurchaseCallback
import hl.AnalyticsSettings
import hl.AnalyticsTracker
import lm.AppPrefs
import ll.AccountManager
import ml.CategoryRealm
import ml.CategoryRepository
import nl.WordRepository
import nl.WordRepositoryImpl
import ol.UserRepository
import ql.AppVersionRepository
import wk.Category
import xk.CategoryStore
import ln.Logger

class SetupUserViewModel(
        private val context: Context,
        private val appVersionRepository: AppVersionRepository
) : BillingViewModel(context) {
    /**
     * Holds string resource ids of errors to show. openRealm posts here, so this property must be
     * declared before any property whose initializer opens Realm, because Kotlin initializes
     * properties in declaration order.
     */
    private val errorMessageData = MutableLiveData<Int>()
    val errorMessages: LiveData<Int> = errorMessageData
    /**
     * Opened once at construction. If the Realm file cannot be opened, openRealm passes null here
     * and posts the error id instead.
     */
    private val wordRepository: WordRepository = WordRepositoryImpl(openRealm())
    private val prirovexV1Service: PrirovexV1Service = PrirovexV1ServiceCreator.getService(context)
    private val userManager: AccountManager = AccountManager.getInstance()

    /**
     * Publish subjects replay nothing, so an observer that subscribes after a query has emitted
     * misses that list. hide() exposes only the Observable side.
     */
    private val inAppPurchasesSubject = PublishSubject.create<List<Purchase>>()
    val inAppPurchases = inAppPurchasesSubject.hide()

    private val subscriptionPurchasesSubject = PublishSubject.create<List<Purchase>>()
    val subscriptionPurchases = subscriptionPurchasesSubject.hide()

    /** 強制アップデートをサポートがあるか否かの LiveData */
    private val updateAvailable = MutableLiveData<Boolean>()

    /**
     * An empty list stands for no connection, a failed query or no purchases alike, so subscribers
     * cannot tell those cases apart.
     */
    private fun fetchInAppPurchases() {
        if (!isConnected()) {
            inAppPurchasesSubject.onNext(emptyList())
            return
        }
        queryInAppPurchases(
                onSuccess = { inAppPurchasesSubject.onNext(it) },
                onError = { inAppPurchasesSubject.onNext(emptyList()) }
        )
    }

    private fun fetchSubscriptionPurchases() {
        if (!isConnected()) {
            subscriptionPurchasesSubject.onNext(emptyList())
            return
        }
        querySubscriptions(
                onSuccess = { subscriptionPurchasesSubject.onNext(it) },
                onError = { subscriptionPurchasesSubject.onNext(emptyList()) }
        )
    }

    /**
     * Sets true only when the repository says an update is required and Play reports an update
     * available. A failed Play lookup, or either condition being false, sets false. An exception
     * from isUpdateRequired goes to the passed handler and leaves the LiveData unchanged.
     */
    fun checkForceUpdate(exceptionHandler: CoroutineExceptionHandler) {
        viewModelScope.launch(exceptionHandler) {
            val isUpdateRequired = appVersionRepository.isUpdateRequired()
            val appUpdateManager = AppUpdateManagerFactory.create(context)
            val task = appUpdateManager.appUpdateInfo
            task.addOnCompleteListener { info ->
                if (!info.isSuccessful) {
                    updateAvailable.value = false
                    return@addOnCompleteListener
                }

                val appUpdateInfo = info.result
                if(
                    appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && isUpdateRequired) {
                    updateAvailable.value = true
                    return@addOnCompleteListener
                }
                updateAvailable.value = false
            }

        }
    }

    /**
     * Returns null instead of throwing when the default Realm file cannot be opened. The file path
     * is reported, and the error id is posted with postValue so this works from any thread.
     * Callers own the returned instance and close it, as the use blocks below do.
     */
    fun openRealm(): Realm? =
            try {
                Realm.getDefaultInstance()
            } catch (e: RealmFileException) {
                val path = Realm.getDefaultConfiguration()?.realmFile?.absolutePath
                ErrorReporter.report(e, path)
                errorMessageData.postValue(R.string.error_realm)
                null
            }

    /**
     * Sends the category ids as one comma-separated string, so [3, 7] becomes "3,7", together with
     * the latest stored update time for those categories. A successful response is saved through
     * onWordsLoaded, and an error is only logged.
     */
    fun fetchWords(categoryIds: List<Int>) =
            prirovexV1Service.getWords(
                    categoryIds.joinToString(separator = ","),
                    wordRepository.getLastUpdated(categoryIds).let { date ->
                        date?.let {
                            // The stored date is formatted with Locale.US so its digits stay
                            // ASCII. When no date is stored, the fixed lower bound below is sent
                            // instead.
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(it)
                        } ?: "2020-01-01 00:00:00"
                    }
            )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        onWordsLoaded(response)
                    }, { error ->
                        onWordsError(error)
                    })

    /**
     * 定期購読が成立しているかチェックし、アプリ利用フラグを更新する
     */
    fun resolvePurchaseStatus(
            subscriptionPurchases: List<Purchase>,
            inAppPurchases: List<Purchase>,
            callback: PurchaseCallback?
    ): Int? {
        // Set only when the lifetime item is owned. It makes the whole subscription branch below
        // be skipped, so a lifetime owner's result comes from the in-app branch alone.
        var isOneTime = false
        var result: Int? = null
        // In-app purchases without the lifetime item clear the lifetime flag and report false.
        // They still fall through to the subscription checks, which may set the flag back to true.
        if (inAppPurchases.isEmpty().not()) {
            val ownedSkus = ArrayList<String>()
            inAppPurchases.forEach { ownedSkus.addAll(it.skus) }

            if (ownedSkus.contains(ProItem.LIFETIME.sku).not()){
                userManager.setLifetime(context, false)
                callback?.onResult(false)
            } else {
                isOneTime = true
                callback?.onResult(true)
                val policy =
                        (context as PrirovexApplication).getRemoteConfigString("ab_recommend_reminder_after_purchase")

                val featureFlagParams = hashMapOf(
                        "ab_recommend_reminder_after_purchase" to policy,
                        "enabled_redesign_for_android" to userManager.isRedesignEnabled(context).toString(),
                        "db_renewal_android" to userManager.isRenewalEnabled(context).toString()
                )

                userManager.setLifetime(context, true)
                AnalyticsTracker.sendUserProperties(featureFlagParams)
                // Registers the first sku collected, in purchase-list order. The result stays null
                // if Realm cannot be opened.
                result = openRealm()?.use { CategoryRealm.register(it, ownedSkus[0], true) }
            }
        }

        if (isOneTime.not()) {
            val policy =
                    (context as PrirovexApplication).getRemoteConfigString("ab_recommend_reminder_after_purchase")
            val featureFlagParams = hashMapOf(
                    "ab_recommend_reminder_after_purchase" to policy,
                    "enabled_redesign_for_android" to userManager.isRedesignEnabled(context).toString(),
                    "db_renewal_android" to userManager.isRenewalEnabled(context).toString()
            )

            val ownedSkus = ArrayList<String>()
            subscriptionPurchases.forEach { ownedSkus.addAll(it.skus) }

            when {
                // An empty subscription list resets state only when no lifetime flag is stored and
                // the reminder is enabled. The reset clears the flag, disables analytics, sets the
                // reminder count to 5, sets the language and clears the categories, then logs the
                // feature flags as an event.
                ownedSkus.isEmpty() -> {
                    Logger.d("定期購読は全くありません。")
                    if (userManager.hasLifetime(context).not() && userManager.isReminderEnabled(context)) {
                        userManager.setLifetime(context, false)
                        AnalyticsSettings.setEnabled(false)
                        userManager.setReminderCount(context, 5, false)
                        AppPrefs.setLanguage(context, "EnglishToJapanese")
                        CategoryRealm.clearCategories()

                        AnalyticsTracker.logEvent(featureFlagParams)
                    }
                }
                // A known Pro sku and any other sku lead to the same actions: both branches set
                // the flag, send user properties and register the first collected sku. ownedSkus
                // cannot be empty here, because the empty case matches first, so ownedSkus[0]
                // cannot throw.
                ProItem.skuList().any { ownedSkus.contains(it) } -> {
                    userManager.setLifetime(context, true)

                    AnalyticsTracker.sendUserProperties(featureFlagParams)

                    Logger.d("定期購読が継続しています！" + ownedSkus[0])

                    result = openRealm()?.use { CategoryRealm.register(it, ownedSkus[0], true) }
                }
                else -> {
                    userManager.setLifetime(context, true)

                    AnalyticsTracker.sendUserProperties(featureFlagParams)

                    Logger.d("定期購読のアイテムを何か含んでいます！" + ownedSkus[0])

                    result = openRealm()?.use { realm ->
                        CategoryRealm.register(realm, ownedSkus[0], true)
                    }
                }
            }
        }

        // Null means no category was registered, either because no qualifying purchase exists or
        // because Realm failed to open.
        return result
    }

    private fun onWordsLoaded(response: WordResponse) {
        wordRepository.save(response.words)
    }

    private fun onWordsError(error: Throwable) {
        Logger.e(error.localizedMessage)
    }

    /**
     * Both setup outcomes run the same queries, so observers receive both lists either way; the
     * lists are empty when there is no connection or a query fails.
     */
    override fun onSetupFailed(billingResponseErrorType: BillingViewModel.BillingErrorType) {
        fetchInAppPurchases()
        fetchSubscriptionPurchases()
    }

    override fun onSetupSucceeded() {
        fetchInAppPurchases()
        fetchSubscriptionPurchases()
    }

    /**
     * Builds the request from the course, the given token and the current Firebase Auth uid, and
     * targets the stored user id. The Observable works on a new thread, delivers on the main
     * thread, and must be subscribed by the caller.
     */
    fun putUser2(courseId: Int, firebaseToken: String): Observable<UserResponse> {
        val parameter = UserRequest()
                .setCourseId(courseId)
                .setFirebaseToken(firebaseToken)
                .setFirebaseUid(FirebaseAuth.getInstance().uid)
        val v1Service = PrirovexV1ServiceCreator.getService(context)
        val prirovexV1
                = userManager.getUserId(context)
        return v1Service
                .putUser(prirovexV1, parameter)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * purchaseが存在する場合に、Firebaseにない場合に追加する
     */
    fun updateUserPurchasedBooksIfShouldSavePurchaseBook() {
        // Does nothing unless the account says purchased books should be saved.
        val isShouldSavePurchase = userManager.shouldSavePurchaseBook(context)
        if (!isShouldSavePurchase) {
            return
        }

        // Every sku from all purchases is added as a category first, so the selected-category read
        // that follows sees them.
        queryAllPurchases(
                onSuccess = { purchases ->
                    val purchaseSkus = ArrayList<String>()
                    purchases.forEach { purchase -> purchaseSkus.addAll(purchase.skus) }
                    purchaseSkus.forEach { sku ->
                        CategoryRepository.addCategory(sku, context)
                    }

                    val selectedCategories: List<Category>? = openRealm()?.use { realm ->
                        CategoryStore.getCategories(realm).filter { it.isSelected }
                    }
                    val purchasedBooks: Deferred<List<String>?> = CoroutineScope(Dispatchers.IO).async {
                        val firestore = FirebaseFirestore.getInstance()
                        val bookDataSource = BookDataSourceImpl(firestore)

                        bookDataSource.getBooks() // 事前に取得する

                        // Maps each selected category to its book id and drops duplicates. The
                        // list is null when Realm could not be opened, and that null is then
                        // stored as the user's purchased list.
                        selectedCategories?.map { category ->
                            bookDataSource.getBookByCategory(category.id).id
                        }?.distinct()
                    }

                    viewModelScope.launch {
                        // The book lookup runs on IO while this coroutine waits for it. The
                        // Firestore user is fetched, its purchased field is replaced by the
                        // awaited ids, and the user is saved before the account is updated.
                        val userRepository = UserRepository()
                        val firestoreUser = userRepository.getUser()
                        val books = purchasedBooks.await()
                        val newFirestoreUser = firestoreUser.copy(purchased = books)
                        userRepository.saveUser(newFirestoreUser)

                        userManager.updatePurchasedBooks(context)
                    }
                }
        )
    }

    /**
     * 強制アップデートをするか否かの LiveData を取得する
     */
    fun getUpdateAvailable(): LiveData<Boolean> = updateAvailable

    /**
     * Closes the word repository's Realm after the base class cleanup.
     */
    override fun onCleared() {
        super.onCleared()
        wordRepository.close()
    }
}
