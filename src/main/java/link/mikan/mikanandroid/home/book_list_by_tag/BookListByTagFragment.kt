/*
 * Shows the books that carry the tag currently selected in the activity-scoped
 * HomeBookListViewModel, with the tag name and book count as the title. Once the view exists,
 * setupViews sets up insets, the RecyclerView and the back button. It then merges the view model's
 * book model and tag name into one LiveData, and each distinct pair is filtered and passed to the
 * injected adapter along with click and share callbacks. Tapping a tag inside a row calls
 * selectTag, which feeds back through the same observer so the list re-filters in place.
 */
package link.mikan.mikanandroid.home.book_list_by_tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import link.mikan.mikanandroid.data.firestore.entity.Tag
import link.mikan.mikanandroid.databinding.BookListByTagBinding
import link.mikan.mikanandroid.domain.model.BookCover
import link.mikan.mikanandroid.home.BookWebDialogFragment
import link.mikan.mikanandroid.home.book_list.HomeBookListViewModel

@AndroidEntryPoint
class BookListByTagFragment : Fragment() {

    @Inject
    lateinit var bookListByTagAdapter: BookListByTagAdapter

    private var _binding: BookListByTagBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding: BookListByTagBinding
        get() = _binding!!
    private val viewModelDelegate: HomeBookListViewModel by activityViewModels()
    private val navControllerDelegate by lazy { NavHostFragment.findNavController(this) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BookListByTagBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment, which can outlive its view on the back stack, does
        // not hold on to the old view tree.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        // Pads the top by the system window inset and returns the insets unchanged, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            view.setPadding(
                view.paddingLeft, windowInsets.systemWindowInsetTop, view.paddingRight,
                view.paddingBottom
            )
            windowInsets
        }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = bookListByTagAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        binding.backButton.setOnClickListener { findNavController().navigateUp() }

        val onBookClick = { bookId: String ->
            val action = BookListByTagFragmentDirections.builder().setBookId(bookId)
            navControllerDelegate.navigate(action)
        }
        val onShare: (String, String) -> Unit = { url, bookId ->
            val dialog = BookWebDialogFragment.newInstance(url, bookId)
            dialog.show(requireActivity().supportFragmentManager, dialog.tag)
        }
        val bookModel = viewModelDelegate.bookModel
        val tagName = viewModelDelegate.tagNameLiveData
        // Emits (all book covers, selected tag name) once both sources hold a value
        val booksWithTag = MediatorLiveData<Pair<List<BookCover>, String>>()
        // Seeded so the mediator is never null; the observer below replaces it only once both the
        // book model and the tag name are non-null, so no filtered list is built before then.
        booksWithTag.value = Pair(listOf(), "")
        listOf(bookModel, tagName).forEach { source ->
            booksWithTag.addSource(source, Observer<Any?> {
                val current = booksWithTag.value
                val model = bookModel.value
                val selectedTagName = tagName.value
                if (current != null && model != null && selectedTagName != null) {
                    booksWithTag.value = Pair(model.allBookCovers, selectedTagName)
                }
            })
        }
        // distinctUntilChanged skips an update equal to the previous pair, such as the same covers
        // re-emitted for the same tag; observing with viewLifecycleOwner stops delivery once the
        // view is destroyed.
        booksWithTag
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { (allBooks, selectedTagName) ->
                val books = allBooks
                    .filter { it.outline.tagIds.contains(Tag.getTagIdByName(selectedTagName)) }
                // Uses full-width parentheses, so a tag with 3 matching books is shown as its name
                // followed by （3）.
                binding.title.text = "${selectedTagName}（${books.size}）"
                bookListByTagAdapter.updateBooks(
                    books,
                    onBookClick,
                    onShare,
                    viewModelDelegate.purchasedBookIds
                )
            }

        // The newly selected tag flows back through tagNameLiveData into booksWithTag, so the
        // title and list update without navigating.
        bookListByTagAdapter.setTagClickListener {
            viewModelDelegate.selectTag(it)
        }
    }
}
