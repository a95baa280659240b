package link.mikan.mikanandroid.home.book_detail

import android.content.Context
import androidx.fragment.app.Fragment
import com.google.firebase.firestore.FirebaseFirestore
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.ChapterDataSourceImpl
import ql.BookOutlineRepository

/**
 * The injecting base of [BookDetailFragment] (written from it: it extends BaseFragment, which no file of its package
 * holds): once attached, the fragment gets the fields it injects, on the app's Firestore.
 */
abstract class BaseFragment : Fragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val fragment = this as BookDetailFragment
        val database = FirebaseFirestore.getInstance()
        fragment.firestore = database
        fragment.bookDetailViewModelFactory = BookDetailViewModel.BookDetailViewModelFactory(
            BookOutlineRepository(BookDataSourceImpl(database), ChapterDataSourceImpl(database)), database, context)
        fragment.chapterListAdapter = ChapterListAdapter()
    }
}
