package link.mikan.mikanandroid.ui.home

import android.content.Context
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSource
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.ChapterDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.UserGeneratedBookDataSource
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.UserGeneratedBookDataSourceImpl
import ql.BookOutlineRepository

/**
 * The injecting base of [TopFragment] (written from it: it extends BaseTopFragment, which no file holds): once attached,
 * the fragment gets the book sources its fields name, on the app's Firestore and sign-in. TopFragment calls them with
 * its own continuations, which are called when a read answers later on the main thread, as Firestore's reads do.
 */
abstract class BaseTopFragment : Fragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val fragment = this as TopFragment
        val database = FirebaseFirestore.getInstance()
        val books = BookDataSourceImpl(database)
        val userBooks = UserGeneratedBookDataSourceImpl(database, FirebaseAuth.getInstance())
        fragment.bookDataSource = object : BookDataSource by books {
            override suspend fun getBookByCategory(value: Int) = withContext(Dispatchers.Main) { books.getBookByCategory(value) }
        }
        fragment.userGeneratedBookDataSource = object : UserGeneratedBookDataSource by userBooks {
            override suspend fun getBook() = withContext(Dispatchers.Main) { userBooks.getBook() }
        }
        fragment.bookOutlineRepository = BookOutlineRepository(books, ChapterDataSourceImpl(database))
    }
}
