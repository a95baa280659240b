/*
 * Lets the user choose, or create, a rank under which a list of words passed in the intent is
 * saved. onCreate reads the words, then loads ranks from Firestore on the IO dispatcher and only
 * afterwards builds the list on the main thread from the ranks kept in Realm. Tapping a rank shows
 * the progress bar, reads its order and word ranks from Realm, saves them through RankViewModel in
 * the background, notifies UserManager, then toasts and finishes. The add button opens
 * RankAddDialog; a new name is stored in Realm, then in Firestore, then appended to the adapter.
 * RankAdapter flattens the optional "recent" section and the "all" section, each with its header
 * row, into one position range.
 */
package link.mikan.mikanandroid.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.realm.Realm
import java.text.MessageFormat
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.home.RankDividerDecoration
import link.mikan.mikanandroid.v.b.UserManager
import link.mikan.mikanandroid.v.b.Word2
import link.mikan.mikanandroid.v.b.t.LegacyUserChecker
import link.mikan.mikanandroid.v.b.u.Rank2
import link.mikan.mikanandroid.w.ActivityUgRankSelectBinding
import link.mikan.mikanandroid.w.SectionHeaderRowBinding
import link.mikan.mikanandroid.w.SimpleRowBinding

class UgRankSelectActivity : BaseActivity(), CoroutineScope {

    private lateinit var viewModel : RankViewModel
    private lateinit var realm : Realm
    private lateinit var words : List<Word2>
    private lateinit var adapter : RankAdapter
    /**
     * The first access calls setContentView, so the layout is attached the first time onCreate
     * touches the binding, at the add-button listener.
     */
    private val binding: ActivityUgRankSelectBinding by lazy {
        DataBindingUtil.setContentView<ActivityUgRankSelectBinding>(this, R.layout.activity_ug_rank_select)
    }
    /**
     * One Job on Dispatchers.IO shared by all launched coroutines, cancelled when the activity is
     * destroyed.
     */
    override val coroutineContext: CoroutineContext
        = Dispatchers.IO + Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fireStore = FirebaseFirestore.getInstance()
        val auth = FirebaseAuth.getInstance()
        viewModel = RankViewModel(fireStore, auth)
        realm = Realm.getDefaultInstance()
        binding.addRankButton.setOnClickListener {
            this.showAddRank()
        }
        this.readWordsFromIntent()
        // The rank list is built only after this load finishes, so the adapter stays uninitialised
        // until then.
        this.fetchFirestoreData()
    }

    override fun onDestroy() {
        // The shared Job is cancelled before the Realm is closed so that launched work stops at
        // its next suspension point and does not resume on the main thread to update the finished
        // activity.
        coroutineContext[Job]?.cancel()
        realm.close()
        super.onDestroy()
    }

    private fun fetchFirestoreData() {
        this.launch {
            // Firestoreからユーザーのランクを取得する
            viewModel.loadRanks()

            // The view changes need the main thread, while the enclosing coroutine runs on
            // Dispatchers.IO.
            withContext(Dispatchers.Main) {
                this@UgRankSelectActivity.initRecyclerView()
                // ローディングアイコン非表示
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    private fun readWordsFromIntent() {
        // The activity cannot run without extras; createIntent is the way callers are meant to
        // supply them.
        val extras = intent?.extras ?: throw IllegalStateException()
        // The list arrives as the ArrayList that createIntent stored, which is why it can be read
        // back as a Serializable.
        this.words = extras.getSerializable(KEY_WORDS) as List<Word2>
    }

    private fun initRecyclerView() {
        // create data from realm
        val recentRanks = LegacyUserChecker.getRecentRanks(realm)
        val allRanks = LegacyUserChecker.getAllRanks(realm)
        binding.rankList.apply {
            layoutManager = LinearLayoutManager(this@UgRankSelectActivity)
            addItemDecoration(RankDividerDecoration(this@UgRankSelectActivity))
        }
        val rankSelectListener = object : RankAdapter.OnRankClickListener {
            override fun onRankSelected(rank: String?) {
                if (rank == null) {
                    Toast.makeText(
                        this@UgRankSelectActivity,
                        R.string.toast_text_error_get_category,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // The visible progress bar acts as a busy flag, so further taps are ignored
                    // while a save is running; it stays visible until the activity finishes.
                    if (binding.progressBar.visibility != View.VISIBLE) {
                        binding.progressBar.visibility = View.VISIBLE
                        // The Realm reads run here on the main thread, before the coroutine
                        // starts, because a Realm instance is confined to the thread that opened
                        // it; only the Firestore write and the user notification move to IO.
                        val rankOrder = LegacyUserChecker.getRankOrder(realm, rank)
                        val wordRanks = LegacyUserChecker.createWordRanks(realm, rank, words, this@UgRankSelectActivity)
                        this@UgRankSelectActivity.launch {
                            viewModel.addUserWord(rank, wordRanks, rankOrder)
                            UserManager.getInstance().onUserRankChanged(this@UgRankSelectActivity)
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    this@UgRankSelectActivity,
                                    R.string.toast_added_ug_word,
                                    Toast.LENGTH_SHORT
                                ).show()
                                this@UgRankSelectActivity.finish()
                            }
                        }
                    }
                }
            }
        }
        adapter = RankAdapter(this, recentRanks, allRanks, rankSelectListener)
        binding.rankList.adapter = adapter
    }

    private fun showAddRank() {
        // The activity's Realm instance, used by the dialog callback.
        val realm = this.realm
        val dialogFragment = RankAddDialog.newInstance(object : RankAddDialog.RankAddDialogListener {
            override fun onPositiveButtonClick(rankText: String) {
                if (!LegacyUserChecker.isRankExisting(realm, rankText)) {
                    LegacyUserChecker.saveRank(realm, rankText)
                    // The rank is read back after saving so its rankId can be sent to Firestore;
                    // if it cannot be found, the failure toast is shown instead.
                    val rank = LegacyUserChecker.findRank(realm, rankText)
                    if (rank != null) {
                        val rankId = rank.rankId
                        this@UgRankSelectActivity.launch {
                            viewModel.saveRank(rankText, rankId)
                            withContext(Dispatchers.Main) {
                                this@UgRankSelectActivity.appendRank(rank)
                            }
                        }
                    } else {
                        Toast.makeText(
                            this@UgRankSelectActivity,
                            this@UgRankSelectActivity.getString(R.string.toast_fail_to_save_user_generated_rank),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this@UgRankSelectActivity,
                        R.string.toast_already_exists_user_generated_rank,
                        Toast.LENGTH_SHORT
                    ).show()
                    // Reopens the dialog so the user can enter a different name after a duplicate.
                    this@UgRankSelectActivity.showAddRank()
                }
            }

            override fun onCancel() {

            }
        })
        dialogFragment.show(this.supportFragmentManager, RankAddDialog::class.java.toString())
    }

    private fun appendRank(rank: Rank2) {
        // If a rank is added before the Firestore load has finished, the adapter does not exist
        // yet and the append is skipped.
        if (::adapter.isInitialized) adapter.addRank(rank)
    }

    class RankAdapter(
        private val context : Context,
        private val recentlyUsedRanks : List<Rank2>,
        allRanks : List<Rank2>,
        private val listener : OnRankClickListener?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The ranks are copied into a mutable list so that addRank can append to it; the recent
         * list is never changed, so hasRecent is computed once.
         */
        private val allRanks = ArrayList(allRanks)
        private val hasRecent: Boolean = recentlyUsedRanks.isNotEmpty()
        private val inflater = LayoutInflater.from(context)

        companion object {
            private const val TYPE_SECTION = 0
            private const val TYPE_RECENT = 1
            private const val TYPE_ALL = 2
        }

        /**
         * Maps a row position to its rank. Example with 3 recent and 5 other ranks: position 2 is
         * recent index 1, and position 7 is index 7 - 2 - 3 = 2 in allRanks. Header positions
         * throw.
         */
        private fun getRank(position: Int): Rank2 {
            return when (getItemViewType(position)) {
                TYPE_RECENT -> {
                    this.recentlyUsedRanks[position-1]
                }
                TYPE_ALL -> {
                    val allRanksPosition = position - (if (hasRecent) 2 else 1) - this.recentlyUsedRanks.size
                    this.allRanks[allRanksPosition]
                }
                else -> {
                    throw IllegalArgumentException()
                }
            }
        }

        private fun getSectionTitle(position: Int): String {
            return if (getItemViewType(position) == TYPE_SECTION) {
                // 「最近使用した」セクションがあれば、その分「すべて」のヘッダーが後ろにずれる
                val sectionOffset = if (hasRecent) {
                    1
                } else {
                    0
                }
                // With no recent ranks the offset is 0, so position 0 matches the second test and
                // gets the "all" header.
                if (hasRecent && position == 0) {
                    this.context.getString(R.string.rank_section_header_recently)
                } else if (sectionOffset + recentlyUsedRanks.size == position) {
                    this.context.getString(R.string.rank_section_header_all)
                } else {
                    throw IllegalArgumentException()
                }
            } else {
                throw IllegalArgumentException()
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The layout with recent ranks is: header at 0, recent rows at 1..n, header at n+1,
            // then all ranks. Without recent ranks it is: header at 0, then all ranks from 1.
            return if (position == 0 || (hasRecent && position == this.recentlyUsedRanks.size + 1)) {
                TYPE_SECTION
            } else {
                if (hasRecent && position < this.recentlyUsedRanks.size + 1) {
                    TYPE_RECENT
                } else {
                    TYPE_ALL
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            if (viewType == TYPE_SECTION) {
                val vh: SectionViewHolder = holder as SectionViewHolder
                vh.binding.content.text = getSectionTitle(position)
                // Header rows get no click listener and are not clickable.
                vh.binding.root.isClickable = false
            } else if (viewType == TYPE_RECENT || viewType == TYPE_ALL) {
                val vh: RankViewHolder = holder as RankViewHolder
                vh.binding.content.text = getRank(position).displayName
                // The listener is set again on each bind; the rank name is looked up from the
                // bound position when the row is tapped.
                holder.itemView.setOnClickListener {
                    listener?.onRankSelected(getRank(position).displayName)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val vh: RecyclerView.ViewHolder
            if (viewType == TYPE_SECTION) {
                val binding = DataBindingUtil.inflate<SectionHeaderRowBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.list_row_section_header,
                        parent,
                        false)
                vh = SectionViewHolder(binding)
            } else if (viewType == TYPE_RECENT || viewType == TYPE_ALL) {
                val binding = DataBindingUtil.inflate<SimpleRowBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.list_row_simple,
                    parent,
                    false)
                vh = RankViewHolder(binding)
            } else {
                // Only the three view types from getItemViewType are expected here.
                throw IllegalStateException(MessageFormat.format("viewTypeの値が不正です。viewType = {0}", viewType))
            }
            return vh
        }

        fun addRank(rank: Rank2) {
            this.allRanks.add(rank)
            // The "all" section is always last, so the new rank takes the final position,
            // itemCount - 1.
            notifyItemInserted(itemCount - 1)
        }

        override fun getItemCount(): Int {
            val sectionSize = if (hasRecent) { 2 } else { 1 }
            // Example: 3 recent and 5 other ranks give 3 + 5 + 2 headers = 10 rows; with no recent
            // ranks only one header is counted.
            return this.recentlyUsedRanks.size + this.allRanks.size + sectionSize
        }

        data class SectionViewHolder(val binding: SectionHeaderRowBinding) : RecyclerView.ViewHolder(binding.root)
        data class RankViewHolder(val binding: SimpleRowBinding) : RecyclerView.ViewHolder(binding.root)

        /**
         * A null name makes the activity show an error toast instead of saving.
         */
        interface OnRankClickListener {
            fun onRankSelected(rank: String?)
        }
    }

    companion object {
        private const val KEY_WORDS = "key_words"
        private const val REQUEST_CODE = 1

        /**
         * The words are copied into an ArrayList so the list can be put in the intent as a
         * Serializable extra, which readWordsFromIntent casts back.
         */
        fun createIntent(context: Context, words : List<Word2>): Intent {
            val intent = Intent(context, UgRankSelectActivity::class.java)
            val list = ArrayList(words)
            intent.putExtra(KEY_WORDS, list)
            return intent
        }

        fun getRequestCode(): Int = REQUEST_CODE
    }
}
