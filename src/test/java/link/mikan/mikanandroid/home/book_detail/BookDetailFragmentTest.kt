/*
 * Drives the older book detail fragment inside a real HomeActivity under Robolectric, with book
 * data written to Firestore and cover URLs pointing at a local BackendServer. open sets the launch
 * state and learning mode, creates Picasso's provider, attaches the fragment with the book id,
 * then pumps the main looper until the progress mark is gone. The tests read the header, the
 * chapter list and the chapter panels, click through them, and check the started LearnActivity or
 * the dialog shown in its place. stop tears the activity down before it stops the server, then
 * clears the WorkManager singletons.
 */
package link.mikan.mikanandroid.home.book_detail

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.util.SettingsStore
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.picasso.PicassoProvider
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.ui.learn.LearnActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import util.LaunchStateStore

/** The older book detail (no built screen opens it), shown by a fragment transaction in the app's home activity with its Safe Args: a book's chapters from Firestore. */
@RunWith(RobolectricTestRunner::class)
class BookDetailFragmentTest {
    /**
     * Started in the field initializer so the property holds this server's URL before the activity
     * is built; the cover URLs below are built from the same base URL.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    /**
     * Only the controller is built here; open runs setup, so each test gets a fresh activity.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        // Clears both WorkManager singletons, the private default one by reflection, so no
        // instance from this test carries into the next.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val db = FirebaseFirestore.getInstance()

    /** Shows the book's detail in the home activity and waits for its outline (the loading mark goes). */
    private fun open(bookId: String): Pair<android.app.Activity, View> {
        LaunchStateStore.setState(app, 0) // the tutorial has been gone through
        SettingsStore.setMode(app, 3) // card learning
        // Android creates the manifest's providers at process start; Robolectric leaves Picasso's to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val activity = home.setup().get()
        val fragment = BookDetailFragment().apply { arguments = BookDetailFragmentArgs(bookId).toBundle() }
        // commitNow adds the fragment synchronously, so requireView below already has a view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        // The loop alternates idling the main looper and sleeping 20 ms, so work finishing on
        // other threads can post back. It stops when the progress view is GONE or after 10
        // seconds; on timeout it returns anyway, and the assertions below fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (view.findViewById<View>(R.id.progress_circular).visibility != View.GONE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        return activity to view
    }

    @Test
    fun showsTheBooksChaptersAndAChaptersLearnButtonOpensTheCardLearning() {
        // The book's tags field holds a document reference to this tag, and the header shows the
        // tag's name.
        db.document("tags/obd-tag-toeic").set(mapOf("name" to "TOEIC"))
        db.document("books/obd-book").set(mapOf("name" to "TOEIC 600", "word_count" to 40, "image_url" to server.baseUrl() + "/covers/obd-book.png",
            "blurred_image_url" to server.baseUrl() + "/covers/obd-book-blurred.png", "tags" to listOf(db.document("tags/obd-tag-toeic"))))
        // Chapter 2 is written before chapter 1, so the order asserted below comes from
        // order_number and not from write order.
        db.document("books/obd-book/chapters/obd-ch2").set(mapOf("name" to "Rank 2", "order_number" to 2, "word_count" to 20))
        db.document("books/obd-book/chapters/obd-ch1").set(mapOf("name" to "Rank 1", "order_number" to 1, "word_count" to 20))

        val (activity, view) = open("obd-book")
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        assertEquals("TOEIC 600", text(R.id.book_detail_header_book_title))
        assertEquals("TOEIC", text(R.id.book_detail_header_book_tag))
        // the chapters by order number, then the whole book
        val list = view.findViewById<RecyclerView>(R.id.book_detail_chapter_recycler_view)
        // An explicit 4000×300 measure and layout makes the RecyclerView lay out its rows, so
        // childCount counts real row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 4000, 300)
        // Each row view is cast straight to TextView, so a row layout with any other root fails
        // here.
        assertEquals(listOf("Rank 1", "Rank 2", "全単語"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        // the first chapter is open: nothing learned yet
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.book_detail_chapter_unlocked_content_layout).visibility)
        assertEquals("Rank 1", text(R.id.book_detail_chapter_unlocked_content_chapter_title))
        assertEquals("未学習", text(R.id.book_detail_chapter_unlocked_content_unlearned_button))

        view.findViewById<View>(R.id.book_detail_chapter_unlocked_content_unlearned_button).performClick()
        // nextStartedActivity pops one intent per call and returns null when none are left. The
        // sequence therefore drains every start, and last() keeps the most recent one.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.last()
        assertEquals(LearnActivity::class.java.name, started.component!!.className)
        assertEquals("obd-book", started.getStringExtra("key_book_id"))
        // The chapter ids arrive as a serializable ArrayList that holds only the clicked chapter.
        assertEquals(arrayListOf("obd-ch1"), started.getSerializableExtra("key_chapter_ids"))

        // the second chapter is not unlocked yet: its locked panel
        list.getChildAt(1).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.book_detail_chapter_locked_content_layout).visibility)
        assertEquals("Rank 2", text(R.id.book_detail_chapter_locked_content_chapter_title))
    }

    @Test
    fun theUsersOwnBookAsksAFreeUserForProInsteadOfLearning() {
        // Unlike the book above, this one has no word_count and no tags.
        db.document("books/obd-own").set(mapOf("name" to "my単語帳", "image_url" to server.baseUrl() + "/covers/own.png",
            "blurred_image_url" to server.baseUrl() + "/covers/own-blurred.png"))
        db.document("books/obd-own/chapters/obd-own1").set(mapOf("name" to "ランク1", "order_number" to 1, "word_count" to 3))
        val (activity, view) = open("obd-own")
        // the own book has no all-words entry; its tag is the book's kind, and words can be added to it
        assertEquals(1, view.findViewById<RecyclerView>(R.id.book_detail_chapter_recycler_view).adapter!!.itemCount)
        assertEquals("my単語帳", view.findViewById<TextView>(R.id.book_detail_header_book_tag).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.book_detail_chapter_unlocked_content_add_words).visibility)

        view.findViewById<View>(R.id.book_detail_chapter_unlocked_content_unlearned_button).performClick()
        // Runs whatever the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // Drains every started intent and requires that none of them targets LearnActivity.
        assertEquals(null, generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == LearnActivity::class.java.name })
        // getLatestDialog returns the most recently shown dialog, which must be an AppCompat
        // AlertDialog.
        assertEquals(true, androidx.appcompat.app.AlertDialog::class.java.isInstance(org.robolectric.shadows.ShadowDialog.getLatestDialog()))
    }
}
