/*
 * Shows BookIndexBottomSheet in a bare AppCompat activity and checks its Compose content twice:
 * once with a book's detail fetched through BookDetailRepositoryImpl from BackendServer, and once
 * across an activity recreation. SheetHostActivity acts as the Hilt component holder by answering
 * generatedComponent() with a reflective proxy, so no Hilt graph is built. One server serves the
 * whole class, and its address reaches the tests through the backend.url system property.
 */
package bookindex

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import app.data.remote.BookDetailRepositoryImpl
import app.graphql.SaveWordProficiencyMutation
import app.quiz.settings.PreferenceStore
import app.study.input.Proficiency
import book.info.BookDetailDataSourceImpl
import com.apollographql.apollo3.ApolloClient
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.R
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * Host of the sheet: the sheet takes its view model with hiltViewModel(activity), so the activity is
 * a Hilt component holder; it declares no Hilt view model, so plain view models come from the
 * activity's default factory.
 */
class SheetHostActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme only takes effect before the window's views are created, so it has to come
        // before super.onCreate.
        setTheme(R.style.Theme_App)
        super.onCreate(savedInstanceState)
    }

    /**
     * The entry point interface is looked up by name through reflection, so a renamed class shows
     * up only at run time, as ClassNotFoundException.
     */
    private val entryPoint = Class.forName("dagger.hilt.android.internal.lifecycle.HiltViewModelFactory\$ActivityCreatorEntryPoint")
    /**
     * Every call on the proxy except getViewModelKeys answers null, so only methods with object
     * return types can be called on it.
     */
    override fun generatedComponent(): Any =
        Proxy.newProxyInstance(entryPoint.classLoader, arrayOf(entryPoint, GeneratedComponent::class.java)) { _, m, _ ->
            if (m.name == "getViewModelKeys") emptyMap<Class<*>, Boolean>() else null // no view-model component needed
        }
}

/** The book index sheet (opened from the book detail screen) shows the book's chapters from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookIndexSheetTest {
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun start() {
            server = BackendServer.start(0)
            System.setProperty("backend.url", server.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Each PreferenceStore method answers 3; a method declared to return a type that cannot hold
     * an Integer would throw ClassCastException when called.
     */
    private val prefs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PreferenceStore::class.java)) { _, _, _ -> 3 } as PreferenceStore

    @Test
    fun sheetShowsTheChaptersAndHidesTheLiteOnlyTag() {
        val client = ApolloClient.Builder().serverUrl(System.getProperty("backend.url") + "graphql").build()
        val activity = Robolectric.buildActivity(SheetHostActivity::class.java).setup().get()
        val detail = runBlocking {
            // Word w3 gets a proficiency before the detail is loaded, so the fetched book already
            // has study history.
            client.mutation(SaveWordProficiencyMutation("w3", Proficiency.WEAK)).execute()
            BookDetailRepositoryImpl(BookDetailDataSourceImpl(client), prefs).getBookDetailInfo(activity, "01HBK0000000000000000000B1").getOrThrow()
        }
        // "Lite限定" is passed among the tags so that the last assertion can check that the sheet
        // leaves it out.
        BookIndexBottomSheet.newInstance(
            detail.bookDetail.imageUrl, detail.bookDetail.name, detail.bookDetail.description,
            listOf("TOEIC", "Lite限定"), detail.chapters,
        ).show(activity.supportFragmentManager, null)

        compose.onNodeWithText("Basic TOEIC Words").assertExists()
        compose.onNodeWithText("Office").assertExists()
        compose.onNodeWithText("Travel").assertExists()
        // The total is the sum of the chapters' totalCount; for example, chapters with totalCount
        // 10 and 20 give 全30問.
        compose.onNodeWithText("全${detail.chapters.sumOf { it.totalCount }}問").assertExists()
        compose.onAllNodesWithText("Lite限定").assertCountEquals(0)
    }

    /** The activity recreated with the sheet shown (a rotation) shows the sheet again with the same book. */
    @Test
    fun theSheetKeepsItsBookWhenTheActivityIsRecreated() {
        // The controller is kept, not just the activity, so that the test can call recreate() on
        // it.
        val host = Robolectric.buildActivity(SheetHostActivity::class.java).setup()
        BookIndexBottomSheet.newInstance("", "Basic TOEIC Words", "", listOf("TOEIC"), emptyList())
            .show(host.get().supportFragmentManager, null)
        compose.onNodeWithText("Basic TOEIC Words").assertExists()
        host.recreate()
        compose.onNodeWithText("Basic TOEIC Words").assertExists()
    }
}
