/*
 * Checks the navigation graphs' wiring without navigating: it inflates a graph with a navigator
 * provider that knows graph and fragment destinations, then resolves a start node, or the target
 * of one of that node's actions, to the fragment class the destination names. Each test compares
 * that class name with the word book detail fragment's fully qualified name.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavInflater
import androidx.navigation.NavigatorProvider
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.ui.book_list.BookListFragmentDirections
import link.prirovex.mikanandroid.ui.published_book_list.PublishedBookListFragmentDirections
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Tapping a word book on the home shelf or the lineup tab, or ending onboarding with a book, leads to the word book detail screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WordBookDetailRouteTest {
    /**
     * Resolves node startId in graph graphId, or the destination its action actionId points to,
     * and returns that destination's fragment class name; the !! calls and the cast make a missing
     * node, a missing action or a non-fragment target throw instead of returning a wrong name.
     */
    private fun destinationClassOf(graphId: Int, startId: Int, actionId: Int? = null): String {
        // The set-up activity only supplies the context and the fragment manager the
        // FragmentNavigator is built with; nothing is navigated in it.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // NavInflater asks the provider for a navigator for each destination type in the XML, so
        // every type the graphs use must be registered here before inflate is called.
        val provider = NavigatorProvider().apply {
            addNavigator(NavGraphNavigator(this))
            // The last argument is the container id the navigator would place fragments in; these
            // tests never navigate, so it is only needed to construct the navigator.
            addNavigator(FragmentNavigator(activity, activity.supportFragmentManager, 1))
        }
        val graph = NavInflater(activity, provider).inflate(graphId)
        val node = graph.findNode(startId)!!
        // The action is looked up on the start node, and its destinationId is then found in the
        // same inflated graph.
        val target = if (actionId == null) node else graph.findNode(node.getAction(actionId)!!.destinationId)
        return (target as FragmentNavigator.Destination).className
    }

    @Test
    fun homeAndLineupWordBookActionsOpenWordBookDetail() {
        // Only the generated action id is used; setBookId fills the argument bundle, which
        // destinationClassOf never reads.
        val home = BookListFragmentDirections.toWordBookDetail().setBookId("b1").actionId
        val lineup = PublishedBookListFragmentDirections.toBookDetailAction().setBookId("b1").actionId
        val detail = "link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailFragment"
        // The home shelf's action starts from booksFragment in the bookshelf graph, and the
        // lineup's from lineupFragment in the lineup graph.
        assertEquals(detail, destinationClassOf(R.navigation.bookshelf, R.id.booksFragment, home))
        assertEquals(detail, destinationClassOf(R.navigation.lineup, R.id.lineupFragment, lineup))
    }

    /** The home activity's book detail start destination (onboarding's newBookDetailIntent) is handed the word book detail's arguments. */
    @Test
    fun theHomeActivitysBookDetailStartIsTheWordBookDetail() {
        // With no action id, the node bookDetailFragment itself is resolved, so this holds only
        // while that id's destination names the word book detail class.
        assertEquals("link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailFragment",
            destinationClassOf(R.navigation.bookshelf, R.id.bookDetailFragment))
    }
}
