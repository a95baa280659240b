/*
 * Checks the plan labels on the home screen's latest-studied book cards. latestStudiedCards stores
 * a subscription status and builds HomeBookListViewModel with several collaborators: a task source
 * that answers only the home env and the URL the book list repository gives, a subscription proxy
 * reporting that status, and null-answering proxies for the rest. It then runs loadingBooks to
 * completion and returns the cards of the first home state. The two tests compare the labels for a
 * free user and a pro plus user.
 */
package link.mikan.mikanandroid.ui.book_list

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.analytics.ViewReadyLogSender
import app.content.Book
import app.content.PlanTier
import app.data.entity.GetListBooksUrlEntity
import app.featureflags.RemoteConfigFeatureFlagsRepository
import app.home.PlanType
import app.home.model.HomeData
import app.study.input.SubscriptionStatus
import app.task.source.TaskDataSource
import billing.SubscriptionManager
import booklist.repository.BookListRepository
import fetch.FetchBookListUseCase
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import link.mikan.mikanandroid.data.model.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.FavoriteBookRepository
import repository.ForcedUpdatesRepository
import repository.MaintenanceRepository
import repository.OfflineRepository

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeBookListViewModelTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    /** Collaborators the home state is not built from: any call answers null. */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    /**
     * Only getBillingStore and isProBannerEnabled answer; every other call returns null.
     */
    private fun subscription(status: SubscriptionStatus): SubscriptionManager =
        Proxy.newProxyInstance(SubscriptionManager::class.java.classLoader, arrayOf(SubscriptionManager::class.java)) { _, m, _ ->
            when (m.name) {
                "getBillingStore" -> status
                "isProBannerEnabled" -> false
                else -> null
            }
        } as SubscriptionManager

    /**
     * Three books, one per plan tier; the premium one is a question book with an empty image URL.
     */
    private val books = listOf(
        Book.WordBook("free-book", "Free", "https://img/free.png", PlanTier.FREE),
        Book.WordBook("lite-book", "Lite", "https://img/lite.png", PlanTier.LITE),
        Book.QuestionBook("premium-book", "Premium", "", PlanTier.PREMIUM),
    )

    private fun latestStudiedCards(status: SubscriptionStatus) = runBlocking {
        // The status is written to AppPreferences as well as given to the subscription proxy.
        AppPreferences.getInstance().setSubscriptionStatus(context, status)
        val bookLists = object : BookListRepository {
            override suspend fun getListBooksUrl() = Result.success(GetListBooksUrlEntity("https://books/home", "home"))
            override suspend fun getTags() = Result.success(emptyList<app.data.entity.GetTagsEntity>())
            override suspend fun getFavoriteBookIds() = Result.success(app.data.entity.BookTagsResult(emptyList()))
            override suspend fun getStudiedBookIDs() = Result.success(app.data.entity.BookListResult(emptyList()))
        }
        // The book list fills two of the HomeData slots, and every other list is empty.
        val homeData = HomeData(books, emptyList(), emptyList(), emptyList(), emptyList(), books, emptyList(), null, emptyList())
        val tasks = object : TaskDataSource {
            override suspend fun fetchTasks(env: String, id: String) =
                if (env == "home" && id == "https://books/home") Result.success(homeData) else Result.failure(IllegalArgumentException(id))
        }
        val viewModel = HomeBookListViewModel(
            unused<ViewReadyLogSender>(), tasks, subscription(status), unused<ForcedUpdatesRepository>(),
            unused<MaintenanceRepository>(), unused<OfflineRepository>(), unused<FavoriteBookRepository>(),
            FetchBookListUseCase(bookLists), RemoteConfigFeatureFlagsRepository(), context,
        )
        val load = viewModel.loadingBooks()
        while (!load.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        // withTimeout limits the wait for the first home state to five seconds.
        withTimeout(5_000) { viewModel.homeState.first() }.latestStudiedBookOutlines.cardUiStates
    }

    @Test
    fun booksOutsideTheUsersPlanCarryThePlanLabel() {
        val cards = latestStudiedCards(SubscriptionStatus.free)
        // With the free status, index 0 (FREE) gets null, index 1 (LITE) gets PlanType.LITE and
        // index 2 (PREMIUM) gets PlanType.PREMIUM.
        assertEquals(listOf(null, PlanType.LITE, PlanType.PREMIUM), cards.map { it.bookLabel })
        // For index 1, the key joins the section name, the index and the book id with underscores.
        assertEquals("latestStudiedBookOutlines_1_lite-book", cards[1].logImpressionKey)
        // A blank image URL gives no cover image rather than an empty network image.
        assertEquals(null, cards[2].bookCoverImage)
    }

    @Test
    fun proPlusUsersSeeNoPlanLabels() {
        val cards = latestStudiedCards(SubscriptionStatus.pro_plus)
        // Pro plus covers every tier here, so no card carries a label.
        assertEquals(listOf(null, null, null), cards.map { it.bookLabel })
    }
}
