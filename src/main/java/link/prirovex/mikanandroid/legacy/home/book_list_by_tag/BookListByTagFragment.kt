/*
 * Shows the books from the activity-scoped HomeBookListViewModel that carry the currently selected
 * tag, under a title giving the tag name and match count. The shared book model and the selected
 * tag name are merged into one LiveData pair, and each new pair is filtered and passed to the
 * injected adapter. Tag changes made in the adapter go back to the view model, so the list
 * refreshes through the same merged stream. The binding exists only between onCreateView and
 * onDestroyView.
 */
package link.prirovex.mikanandroid.legacy.home.book_list_by_tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import databinding.BookListByTagBinding
import javax.inject.Inject
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Tag
import link.prirovex.mikanandroid.legacy.domain.model.BookCover
import link.prirovex.mikanandroid.legacy.home.ProDialogFragment
import link.prirovex.mikanandroid.legacy.home.book_list.HomeBookListViewModel

class BookListByTagFragment : BookListBaseFragment() {

    private var _binding: BookListByTagBinding? = null
    private val binding : BookListByTagBinding
        get() = _binding!!
    /**
     * Scoped to the activity, so other fragments share the same book model and tag selection.
     */
    private val viewModel : HomeBookListViewModel by activityViewModels()
    private val navController : NavController by lazy {NavHostFragment.findNavController(this)}

    @Inject lateinit var bookListByTagAdapter : BookListByTagAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BookListByTagBinding.inflate(inflater, container,false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        // SystemBarの高さを取得
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            view.setPadding(view.paddingLeft,insets.systemWindowInsetTop,view.paddingRight, view.paddingBottom)
            insets
        }

        // ===== RecyclerView =====
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = bookListByTagAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        binding.backButton.setOnClickListener{ findNavController().navigateUp() }


        // ===== User Action =====
        val navigateToBookDetail : (String) -> Unit = { bookId ->
            navController.navigate(BookListByTagFragmentDirections.actionLegacyBookListByTagFragmentToLegacyBookDetailFragment().setBookId(bookId))
        }

        val openProDialog : (String, String) -> Unit = { url, bookId ->
            val dialog = ProDialogFragment.newInstance(url, bookId)
            dialog.show(requireActivity().supportFragmentManager, dialog.tag)
        }

        // ===== LiveData Zip and Observe =====
        val initial = emptyList<BookCover>() to ""
        val homeBookModel = viewModel.homeBookModel
        val selectedTagName = viewModel.selectedTagName
        // Pairs the latest books with the latest tag name; either source firing rebuilds the pair
        // from both current values.
        val booksWithTagName = MediatorLiveData<Pair<List<BookCover>, String>>()
        // Seeds a non-null value so the null check on `current` only blocks emission until both
        // sources have values.
        booksWithTagName.value = initial
        listOf(homeBookModel, selectedTagName).forEach { source ->
            booksWithTagName.addSource(source) {
                val current = booksWithTagName.value
                val model = homeBookModel.value
                val tagName = selectedTagName.value
                // 両方の値が揃った時だけ更新
                if (current != null && model != null && tagName != null) {
                    booksWithTagName.value = model.books to tagName
                }
            }
        }
        booksWithTagName
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { pair ->
                val books = pair.first
                val tagName = pair.second
                val filteredBooks = books
                    .filter { it.book.getTagIds().contains(Tag.getTagIdByName(tagName)) }
                // For a tag named "Novel" with 3 matches this shows "Novel（3）".
                binding.title.text = "$tagName（${filteredBooks.count()}）"
                bookListByTagAdapter.updateBooks(filteredBooks, navigateToBookDetail, openProDialog, viewModel.purchasedBookIds)
            }

        // タグを変更する時はViewModelのselectedTagNameを変更
        bookListByTagAdapter.setOnTagFilter {
            viewModel.selectTag(it)
        }
    }
}
