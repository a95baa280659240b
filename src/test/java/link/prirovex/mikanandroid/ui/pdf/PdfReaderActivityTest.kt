/*
 * Opens PdfReaderActivity over a PDF that the app's offline repository downloads from a temporary
 * directory, with a local BackendServer as the GraphQL backend. downloadedEbook writes the file
 * and downloads it, pdf builds its content, and open starts the reader at a given page. The tests
 * read the screen's texts, tap thumbnails, and check the pages saved through the backend
 * (savedPages) and the analytics lines written to the cache (events). stop() idles the looper,
 * stops the server, clears both system properties and resets WorkManager's delegate.
 */
package link.prirovex.mikanandroid.ui.pdf

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** The reader opens a book's downloaded PDF as the word book detail starts it (PdfReaderActivity.createIntent). */
@RunWith(AndroidJUnit4::class)
class PdfReaderActivityTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val storage = Files.createTempDirectory("storage").toFile().also { System.setProperty("stubs.storage.dir", it.path) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent

    @After
    fun stop() {
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        System.clearProperty("stubs.storage.dir")
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /**
     * Up to 100 rounds of 100 ms looper time plus a 20 ms sleep; it gives up silently, so the
     * assertion after each call reports a timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** A three-page PDF in the storage stand-in, downloaded by the app's book repository; the Uri of its file. */
    private fun downloadedEbook(content: String = pdf(3)): Uri {
        File(storage, "bucket").mkdirs()
        File(storage, "bucket/main.pdf").writeText(content)
        runBlocking { component.offlineRepository.downloadResource(BOOK_ID, "gs://bucket/main.pdf") {} }
        // The downloaded file's Uri comes from removeDownload for the same URL; getOrThrow fails
        // the test on an error result.
        return component.offlineRepository.removeDownload("gs://bucket/main.pdf").getOrThrow()
    }

    /**
     * Builds PDF text with a catalog object 1, a page tree object 2 whose /Count is pages, and one
     * page object per page numbered from 3. For example, pdf(3) has page objects 3, 4 and 5.
     */
    private fun pdf(pages: Int) = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n" +
        "2 0 obj << /Type /Pages /Count $pages >> endobj\n" +
        (1..pages).joinToString("") { "${it + 2} 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >> endobj\n" } +
        "trailer << /Root 1 0 R >>\n%%EOF\n"

    /**
     * lastPage is a zero-based index: lastPage = 1 shows "2 / 3". The looper is idled once after
     * setup so work posted during start has run.
     */
    private fun open(uri: Uri, lastPage: Int = 0) = Robolectric.buildActivity(PdfReaderActivity::class.java,
        PdfReaderActivity.createIntent(app, uri, "Basic TOEIC Words", BOOK_ID, EBOOK_ID, lastPage)).setup()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Collects every TextView's text depth first, so all texts on screen can be checked at once.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shown(reader: PdfReaderActivity) = texts(reader.window.decorView)

    /**
     * The bar's first child holds one view per page; page is zero-based, so index 2 is the third
     * page.
     */
    private fun thumbnail(reader: PdfReaderActivity, page: Int) = (reader.thumbnailBar.getChildAt(0) as ViewGroup).getChildAt(page)

    /** The backend's saved page of each e-book (the payload of a save that changes nothing). */
    private fun savedPages(): String {
        // Posts a mutation with an empty list, which changes nothing, and returns its response,
        // which lists every saved page; this is how the tests read the backend's state.
        val http = URL(server.baseUrl() + "graphql").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        http.outputStream.write(("{\"query\":\"mutation { saveLatestViewedEbookResource(latestViewedEbookResource: " +
            "{userEbookResources: []}) { userEbookResources { ebookResourceId pageIndex } } }\"}").toByteArray())
        return http.inputStream.bufferedReader().readText()
    }

    /**
     * Returns an empty string until the file of sent events exists.
     */
    private fun events() = File(app.cacheDir, "firehose/example-logs-streams.sent").let { if (it.exists()) it.readText() else "" }

    @Test
    fun theDownloadedBookOpensAtItsLastPageAndEachPageIsSaved() {
        val reader = open(downloadedEbook(), lastPage = 1).get()
        assertTrue(shown(reader).containsAll(listOf("Basic TOEIC Words", "2 / 3")))
        // Opening at index 1 must save pageIndex 1 for this e-book.
        idleUntil { savedPages().contains("{\"ebookResourceId\":\"$EBOOK_ID\",\"pageIndex\":1}") }
        assertTrue(savedPages().contains("{\"ebookResourceId\":\"$EBOOK_ID\",\"pageIndex\":1}"))

        // Tapping the third thumbnail turns to page 3 at once, and its index 2 is saved
        // afterwards.
        thumbnail(reader, 2).performClick()
        assertTrue(shown(reader).contains("3 / 3"))
        idleUntil { savedPages().contains("\"pageIndex\":2") }
        assertTrue(savedPages().contains("{\"ebookResourceId\":\"$EBOOK_ID\",\"pageIndex\":2}"))
    }

    @Test
    fun thumbnailsShowEveryPageAndATapOnThePageHidesAndShowsThem() {
        val reader = open(downloadedEbook()).get()
        assertEquals(listOf("1", "2", "3"), texts(reader.thumbnailBar))
        thumbnail(reader, 1).performClick()
        assertTrue(shown(reader).contains("2 / 3"))

        // The page view is the second child of the thumbnail bar's parent; each tap on it toggles
        // the bar.
        val page = (reader.thumbnailBar.parent as ViewGroup).getChildAt(1)
        page.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(reader.thumbnailBar.isShown)
        page.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reader.thumbnailBar.isShown)
    }

    @Test
    fun theReaderRecordsItsAnalyticsEvents() {
        val controller = open(downloadedEbook())
        thumbnail(controller.get(), 2).performClick()
        // Destroying the reader triggers the segue_from_pdf_viewer event that the wait looks for.
        controller.pause().stop().destroy()
        idleUntil { events().contains("segue_from_pdf_viewer") }
        val lines = events().lines()
        // Passes when any single line contains every part; the failure message lists the parts.
        fun seen(vararg parts: String) = assertTrue(parts.joinToString(), lines.any { line -> parts.all { line.contains(it) } })
        seen("\"action\":\"impression\"", "\"location\":\"book_reader_page_list\"", "\"book_id\":\"$BOOK_ID\"")
        // Event page numbers are one-based: the first page is page_num 1, and the tap on thumbnail
        // index 2 is page_num 3.
        seen("\"action\":\"impression\"", "\"location\":\"book_reader\"", "\"page_num\":1", "\"view_status\":\"focus\"")
        seen("\"action\":\"click\"", "\"target\":\"book_reader_page\"", "\"page_num\":3")
        seen("\"action\":\"segue_from_pdf_viewer\"", "\"location\":\"book_reader\"", "\"time\":")
    }

    @Test
    fun aFileThatIsNoPdfClosesTheReaderWithAMessage() {
        // The downloaded file holds HTML, not PDF, so the reader shows its load-failed message and
        // finishes.
        val reader = open(downloadedEbook("<html>not found</html>")).get()
        assertEquals(app.getString(R.string.pdf_reader_load_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(reader.isFinishing)
    }

    @Test
    fun anEbookIdThatIsNoUlidSavesNoPage() {
        // The e-book id is an empty string; the reader still opens and turns pages.
        val reader = Robolectric.buildActivity(PdfReaderActivity::class.java,
            PdfReaderActivity.createIntent(app, downloadedEbook(), "Basic TOEIC Words", BOOK_ID, "", 0)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        thumbnail(reader, 1).performClick()
        // Ten rounds give a save enough time to reach the backend before the check that none did.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); Thread.sleep(50) }
        // The saved-pages response is also the failure message, so any saved entry is shown.
        assertFalse(savedPages(), savedPages().contains("ebookResourceId"))
    }

    private companion object {
        const val BOOK_ID = "01HBK0000000000000000000B1"
        const val EBOOK_ID = "01HEBK00000000000000000E01"
    }
}
