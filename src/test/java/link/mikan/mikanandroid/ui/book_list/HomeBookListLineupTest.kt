/*
 * Builds HomeBookListViewModel with a task source whose fetch always fails, then checks the
 * errorEvent flag. The flag is false before loading, true once loadingBooks finishes, and false
 * again after onErrorShown. Collaborators the test does not need come from unused, and the book
 * list repository answers every call with success, so the task fetch is the only failure.
 */
package link.mikan.mikanandroid.ui.book_list

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.data.entity.GetListBooksUrlEntity
import app.featureflags.RemoteConfigFeatureFlagsRepository
import app.task.source.TaskDataSource
import booklist.repository.BookListRepository
import fetch.FetchBookListUseCase
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The lineup tab (published book list) reads the home view model: a failed home load is reported to it once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeBookListLineupTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    /**
     * Creates a dynamic proxy for the interface T whose every method returns null; this works only
     * for interfaces.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    @Test
    fun aFailedHomeLoadRaisesTheErrorUntilItIsShown() {
        val bookLists = object : BookListRepository {
            override suspend fun getListBooksUrl() = Result.success(GetListBooksUrlEntity("https://books/home", "home"))
            override suspend fun getTags() = Result.success(emptyList<app.data.entity.GetTagsEntity>())
            override suspend fun getFavoriteBookIds() = Result.success(app.data.entity.BookTagsResult(emptyList()))
            override suspend fun getStudiedBookIDs() = Result.success(app.data.entity.BookListResult(emptyList()))
        }
        val failing = object : TaskDataSource {
            // Fails with an exception whatever env and id it is given.
            override suspend fun fetchTasks(env: String, id: String) = Result.failure<app.home.model.HomeData>(IllegalStateException("offline"))
        }
        val viewModel = HomeBookListViewModel(
            unused(), failing, unused(), unused(), unused(), unused(), unused(),
            FetchBookListUseCase(bookLists), RemoteConfigFeatureFlagsRepository(), context,
        )
        assertEquals(false, viewModel.errorEvent.value)
        val load = viewModel.loadingBooks()
        // loadingBooks returns a Job, and the test idles the main looper until that job completes.
        while (!load.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, viewModel.errorEvent.value)
        // The error stays raised until onErrorShown clears it.
        viewModel.onErrorShown()
        assertEquals(false, viewModel.errorEvent.value)
    }
}
