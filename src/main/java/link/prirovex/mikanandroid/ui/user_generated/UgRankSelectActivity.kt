/*
 * Lets the user pick or create a chapter (rank) to file a list of words passed in by intent.
 * onCreate reads the words, and the view model's initBook callback then builds the chapter list
 * and hides the progress bar. Picking a chapter saves it with the words to Realm and imports them
 * through the view model, whose AddWordAction finishes the activity. Creating a chapter through
 * the dialog saves its name and adds it to the adapter via ChapterSelectAction.
 */
package link.prirovex.mikanandroid.ui.user_generated

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import link.prirovex.mikanandroid.legacy.HistoryItem
import databinding.ActivityUgRankSelectBinding
import decoration.ChapterDividerDecoration
import io.realm.Realm
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.domain.entity.Chapter
import storage.UserGeneratedRealm

class UgRankSelectActivity : BaseActivity() {

    /**
     * Works like the viewModels() delegate: both the store and the factory come from this
     * activity, so the ViewModel is scoped to it.
     */
    private val viewModel: UgRankSelectViewModel by ViewModelLazy(UgRankSelectViewModel::class, ViewModelStoreProvider(this), ViewModelFactoryProvider(this), { defaultViewModelCreationExtras })
    /**
     * The first access inflates the layout and sets it as the content view; onCreate makes that
     * first access right after super.onCreate.
     */
    private val binding by lazy { DataBindingUtil.setContentView<ActivityUgRankSelectBinding>(this, R.layout.activity_ug_rank_select) }
    private lateinit var words: List<HistoryItem>
    private lateinit var adapter: ChapterAdapter

    companion object {
        /** The request code the legacy word list starts the rank select with (as the rank select's other versions give it). */
        const val REQUEST_CODE = 1

        fun createIntent(context: Context, words: List<HistoryItem>): Intent {
            return Intent(context, UgRankSelectActivity::class.java).apply {
                // The words are copied into an ArrayList because it is Serializable, which lets
                // onCreate read them back with getSerializable.
                putExtra("key_words", ArrayList(words))
            }
        }
    }

    private fun setupChapterList(list: List<Chapter>) = with(binding) {
        rvUgRankSelect.run {
            layoutManager = LinearLayoutManager(this@UgRankSelectActivity)
            addItemDecoration(ChapterDividerDecoration(this@UgRankSelectActivity))
        }

        val listener: ChapterAdapter.OnRankSelectedListener = object : ChapterAdapter.OnRankSelectedListener {
            override fun onRankSelected(rank: String?) {
                if (rank == null) {
                    Toast.makeText(this@UgRankSelectActivity, R.string.toast_text_error_get_category, Toast.LENGTH_SHORT).show()
                    return
                }
                // The progress bar doubles as a busy guard: it is shown here and not hidden again,
                // so only the first valid selection starts an import.
                if (pbUgRankSelect.visibility != View.VISIBLE) {
                    pbUgRankSelect.visibility = View.VISIBLE
                    Realm.getDefaultInstance().use { UserGeneratedRealm.saveRank(it, rank, words, this@UgRankSelectActivity) }
                    viewModel.importWords(rank, words.map { it.toWord() }, rank, AddWordAction(this@UgRankSelectActivity))
                }
            }
        }

        // The adapter gets the three newest chapters, ordered by ChapterComparator, plus the full
        // set of chapters.
        adapter = ChapterAdapter(this@UgRankSelectActivity, list.sortedWith(ChapterComparator()).take(3), list.toSet(), listener)
        rvUgRankSelect.adapter = adapter
    }

    internal fun addChapter(chapter: Chapter) {
        adapter.addChapter(chapter)
    }

    private fun showRankDialog() {
        AddRankDialog.newInstance(object : AddRankDialog.Listener {
            override fun onRankConfirmed(rankText: String) {
                // A name confirmed before initBook has delivered the list is ignored, because
                // addChapter needs the adapter.
                if (!this@UgRankSelectActivity::adapter.isInitialized) return
                if (!viewModel.containsChapter(rankText)) {
                    Realm.getDefaultInstance().use { UserGeneratedRealm.saveRankName(it, rankText) }
                    viewModel.createNewChapter(rankText, ChapterSelectAction(this@UgRankSelectActivity))
                } else {
                    Toast.makeText(this@UgRankSelectActivity, R.string.toast_already_exists_user_generated_rank, Toast.LENGTH_SHORT).show()
                    // Reopens the dialog so the user can enter a different name.
                    showRankDialog()
                }
            }

            override fun onRankCancelled() {
            }
        }).show(supportFragmentManager, AddRankDialog::class.java.toString())
    }

    override fun showLoading() {
        viewModel.rankEnabled = true
    }

    override fun hideLoading() {
        viewModel.rankEnabled = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.btnUgRankAdd.setOnClickListener { showRankDialog() }
        // The words extra is required, so starting the activity without extras fails at once.
        val extras = intent?.extras ?: throw IllegalStateException()
        val serializable = extras.getSerializable("key_words")
        words = serializable as List<HistoryItem>

        // setupChapterList runs only after the chapters are loaded, and it is also what assigns
        // the adapter.
        viewModel.initBook {
            setupChapterList(it)
            binding.pbUgRankSelect.visibility = View.GONE
        }
    }
}
