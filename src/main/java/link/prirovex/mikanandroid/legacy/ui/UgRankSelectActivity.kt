/*
 * Lets the user pick a user-generated rank, or create a new one, to receive a list of Word2 passed
 * in through the launching intent. onCreate opens one Realm instance on the main thread, and an IO
 * coroutine waits for viewModel.loadRanks before the list is built from Realm on the main thread.
 * Choosing a rank writes the words through Realm on the main thread, sends them through the view
 * model from an IO coroutine, then finishes the activity. New ranks are created in Realm first,
 * then saved through the view model and appended to the list. All coroutines run under one
 * SupervisorJob that onDestroy cancels.
 */
package link.prirovex.mikanandroid.legacy.ui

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
import cl.ActivityUgRankSelectBinding
import cl.ListRowSectionHeaderBinding
import cl.ListRowSimpleBinding
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.realm.Realm
import java.text.MessageFormat
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ui.home.ListItemDecoration
import ll.AccountManager
import ll.Word2
import ml.UserGeneratedWordRepository
import nl.UserGeneratedRank

class UgRankSelectActivity : LegacyBaseActivity(), CoroutineScope {
    /**
     * A SupervisorJob, so one failed coroutine does not cancel the others; onDestroy cancels it to
     * stop work still pending.
     */
    private val job = SupervisorJob()

    /**
     * Launched coroutines start on the IO dispatcher and switch to Main with withContext for any
     * view work.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Created on first access, which happens in onCreate when the add button listener is set; that
     * access inflates the layout and sets it as the content view, so it must come after
     * super.onCreate.
     */
    private val binding by lazy {
        DataBindingUtil.setContentView<ActivityUgRankSelectBinding>(
            this, R.layout.activity_ug_rank_select
        )
    }

    private lateinit var viewModel: UgRankViewModel
    /**
     * Opened on the main thread in onCreate and used only from main-thread code here, including
     * the dialog callbacks; closed in onDestroy.
     */
    private lateinit var realm: Realm
    /**
     * The words to add, read from the intent extras in onCreate before any rank row can exist.
     */
    private lateinit var words: List<Word2>
    /**
     * Assigned in initRecyclerView once loading finishes; addRankToAdapter relies on it.
     */
    private lateinit var adapter: RankAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = UgRankViewModel(
            FirebaseFirestore.getInstance(),
            FirebaseAuth.getInstance()
        )
        realm = Realm.getDefaultInstance()

        binding.addButton.setOnClickListener { showAddRankDialog() }
        readWordsFromIntent()
        // Loading runs after the words are read, so words is already set when the list and its
        // click handlers exist.
        fetchFirestoreData()
    }

    override fun onDestroy() {
        // Close the instance that was opened in onCreate. showAddRankDialog uses this same
        // instance.
        job.cancel()
        realm.close()
        super.onDestroy()
    }

    //----------------------------------------------------------------------------------
    // read word
    //----------------------------------------------------------------------------------
    private fun readWordsFromIntent() {
        // A missing intent or missing extras throw IllegalStateException, so this activity must be
        // started with an intent from createIntent.
        val extras = (intent ?: throw IllegalStateException()).extras ?: throw IllegalStateException()
        // Unchecked cast: createIntent stores an ArrayList under WORDS_KEY, which satisfies
        // List<Word2>.
        words = extras.getSerializable(WORDS_KEY) as List<Word2>
    }

    //----------------------------------------------------------------------------------
    // display data
    //----------------------------------------------------------------------------------
    private fun fetchFirestoreData() {
        // Runs on IO; the list is only built after loadRanks returns, and the progress bar stays
        // visible until then.
        launch {
            viewModel.loadRanks()

            withContext(Dispatchers.Main) {
                initRecyclerView()
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    private fun initRecyclerView() {
        // Both lists come from the main-thread Realm instance, which is why this method is called
        // inside withContext(Dispatchers.Main).
        val recentlyUsedRank = UserGeneratedWordRepository.getRecentlyUsedRanks(realm)
        val allRanks = UserGeneratedWordRepository.getAllRanks(realm)

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@UgRankSelectActivity)
            addItemDecoration(ListItemDecoration(this@UgRankSelectActivity))

            // A null rank name shows an error toast and writes nothing.
            val listner = RankAdapter.RankSelectListener { rankName ->
                if (rankName == null) {
                    Toast.makeText(this@UgRankSelectActivity,
                        R.string.toast_text_error_get_category,
                        Toast.LENGTH_SHORT).show()
                } else if (binding.progressBar.visibility != View.VISIBLE) {
                    // The visible progress bar acts as a busy flag: while words are being saved,
                    // further taps fail the check above and are ignored.
                    binding.progressBar.visibility = View.VISIBLE

                    // lastId is read before createUserGeneratedWords writes the new words; both
                    // Realm calls run here on the main thread.
                    val lastId = UserGeneratedWordRepository.getLastWordId(realm, rankName)
                    val w2s = UserGeneratedWordRepository.createUserGeneratedWords(
                        realm, rankName, words, this@UgRankSelectActivity
                    )
                    // The view model call moves to IO; the activity finishes only after
                    // addWordToRank and ensureLoggedIn return.
                    launch {
                        viewModel.addWordToRank(rankName, w2s, lastId)

                        AccountManager.getInstance().ensureLoggedIn(this@UgRankSelectActivity)

                        withContext(Dispatchers.Main) {
                            Toast.makeText(this@UgRankSelectActivity,
                                R.string.toast_added_ug_word, Toast.LENGTH_SHORT).show()
                            // Closing the screen leads to onDestroy, which cancels the job and
                            // closes Realm.
                            finish()
                        }
                    }
                }
            }

            // Kept in a field so addRankToAdapter can append ranks later.
            this@UgRankSelectActivity.adapter = RankAdapter(this@UgRankSelectActivity, recentlyUsedRank, allRanks, listner)
            this.adapter = this@UgRankSelectActivity.adapter
        }
    }

    private fun showAddRankDialog() {
        // This is the activity's Realm instance, closed in onDestroy. It is used from the dialog
        // callback after this method has returned.
        val realm = this@UgRankSelectActivity.realm
        AddRankDialog.newInstance(object : AddRankDialog.RankNameListener {
            override fun onRankNameEntered(rankName: String) {
                // 同じ名前のRankの存在チェック
                if (UserGeneratedWordRepository.existsRank(realm, rankName)) {
                    Toast.makeText(this@UgRankSelectActivity,
                        R.string.toast_already_exists_user_generated_rank,
                        Toast.LENGTH_SHORT).show()
                    // A duplicate name reopens the dialog so the user can enter another name.
                    showAddRankDialog()
                    return
                }

                // Realmに保存する
                UserGeneratedWordRepository.createRank(realm, rankName)
                // The rank is read back after createRank; null means no rank with that name can be
                // found, and only a toast is shown.
                val realmRank = UserGeneratedWordRepository.findRank(realm, rankName)
                if (realmRank == null) {
                    Toast.makeText(this@UgRankSelectActivity,
                        getString(R.string.toast_fail_to_save_user_generated_rank),
                        Toast.LENGTH_SHORT).show()
                } else {
                    // The id is taken on the main thread before launch, since Realm objects belong
                    // to the thread of their Realm instance; realmRank itself is touched again
                    // only inside withContext(Dispatchers.Main).
                    val realmRankId = realmRank.id
                    launch {
                        // Firestoreに保存する
                        viewModel.saveUserRank(rankName, realmRankId)

                        withContext(Dispatchers.Main) {
                            // 表示を更新する
                            addRankToAdapter(realmRank)
                        }
                    }
                }
            }

            // Cancelling the dialog leaves Realm, the view model and the list unchanged.
            override fun onCancelled() {
                // nop
            }
        }).show(supportFragmentManager, AddRankDialog::class.java.toString())
    }

    private fun addRankToAdapter(rank: UserGeneratedRank) {
        adapter.addRank(rank)
    }

    //----------------------------------------------------------------------------------
    // Adapter
    //----------------------------------------------------------------------------------
    class RankAdapter(private val context: Context,
                      private val recentlyUsedRanks: List<UserGeneratedRank>,
                      allRanks: List<UserGeneratedRank>,
                      private val listener: RankSelectListener?)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * With R recent ranks and A ranks in all, positions are 0 recent header, 1..R recent rows,
         * R+1 all header, R+2..R+A+1 all rows; without recent ranks, 0 is the all header and 1..A
         * are all rows.
         */
        companion object {
            private const val VIEW_TYPE_SECTION = 0
            private const val VIEW_TYPE_RECENT = 1
            private const val VIEW_TYPE_ALL = 2
        }

        data class SectionViewHolder(val binding: ListRowSectionHeaderBinding) :
            RecyclerView.ViewHolder(binding.root)

        data class RankViewHolder(val binding: ListRowSimpleBinding) :
            RecyclerView.ViewHolder(binding.root)

        /**
         * Copied into a mutable list so addRank can append without changing the caller's list.
         */
        private val allRanks = ArrayList(allRanks)
        /**
         * Fixed at construction; the recent section and its header are left out entirely when the
         * list is empty.
         */
        private val hasRecentSection = recentlyUsedRanks.isNotEmpty()

        private fun onRankClicked(position: Int, view: View) {
            /**
             * Only rank rows get a click listener in onBindViewHolder, so position here is always
             * a rank row.
             */
            listener?.onRankSelected(getRankAt(position).name)
        }

        fun addRank(rank: UserGeneratedRank) {
            allRanks.add(rank)
            // The all section is the last block, so an appended rank always lands at the final
            // position.
            notifyItemInserted(itemCount - 1)
        }

        private fun getRankAt(position: Int): UserGeneratedRank {
            return when (getItemViewType(position)) {
                VIEW_TYPE_RECENT -> {
                    // Recent rows start after the header at 0, e.g. position 1 is
                    // recentlyUsedRanks[0].
                    val index = position - 1
                    recentlyUsedRanks[index]
                }
                VIEW_TYPE_ALL -> {
                    // Skips two headers when the recent section exists, else one; e.g. R=3 with a
                    // recent section, position 5 gives 5-2-3=0, and with no recent section R=0, so
                    // position 1 gives 0.
                    val index = position - (if (hasRecentSection) 2 else 1) - recentlyUsedRanks.size
                    allRanks[index]
                }
                else -> throw IllegalArgumentException()
            }
        }

        private fun getSectionTitle(position: Int): String {
            when (getItemViewType(position)) {
                VIEW_TYPE_SECTION -> {
                    // Using -1 makes the all-header check below reduce to position 0 when there is
                    // no recent section; with R=3 it matches position 4.
                    val recentIndex = if (hasRecentSection) 0 else -1
                    return if (hasRecentSection && position == recentIndex) {
                        context.getString(R.string.rank_section_header_recently)
                    } else if (position == recentIndex + recentlyUsedRanks.size + 1) {
                        context.getString(R.string.rank_section_header_all)
                    } else {
                        throw IllegalArgumentException()
                    }
                }
                else -> throw IllegalArgumentException()
            }
        }

        override fun getItemViewType(position: Int): Int {
            return when {
                // Header positions are 0 and, only when the recent section exists, R+1; e.g. R=2
                // puts headers at 0 and 3, recent rows at 1 and 2, and all rows from 4.
                position == 0 || (hasRecentSection && position == recentlyUsedRanks.size + 1) -> VIEW_TYPE_SECTION
                else -> if (hasRecentSection && position < recentlyUsedRanks.size + 1) {
                    VIEW_TYPE_RECENT
                } else VIEW_TYPE_ALL
            }
        }

        override fun getItemCount(): Int {
            val recentlyItem = if (hasRecentSection) 1 else 0
            // Always one header for all ranks, plus one for recent when present; e.g. R=2, A=5
            // gives 2+5+1+1=9, and R=0, A=5 gives 0+5+0+1=6.
            return recentlyUsedRanks.size + allRanks.size + recentlyItem + 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                // Recent and all rows share one row layout; only the position decides which list
                // is read.
                VIEW_TYPE_RECENT, VIEW_TYPE_ALL -> {
                    val binding = DataBindingUtil.inflate<ListRowSimpleBinding>(
                        LayoutInflater.from(parent.context), R.layout.list_row_simple, parent, false
                    )
                    RankViewHolder(binding)
                }
                VIEW_TYPE_SECTION -> {
                    val binding = DataBindingUtil.inflate<ListRowSectionHeaderBinding>(
                        LayoutInflater.from(parent.context), R.layout.list_row_section_header,
                        parent, false
                    )
                    SectionViewHolder(binding)
                }
                else -> throw IllegalStateException(
                    MessageFormat.format(
                        "viewTypeの値が不正です。viewType = {0}", viewType
                    )
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                VIEW_TYPE_RECENT, VIEW_TYPE_ALL -> {
                    val viewHolder = holder as RankViewHolder
                    viewHolder.binding.rankName.text = getRankAt(position).name
                    // The listener captures the bound position and looks the rank up again through
                    // getRankAt when clicked.
                    holder.itemView.setOnClickListener { view: View -> onRankClicked(position, view) }
                }
                VIEW_TYPE_SECTION -> {
                    val viewHolder = holder as SectionViewHolder
                    viewHolder.binding.title.text = getSectionTitle(position)
                    viewHolder.binding.root.isClickable = false
                }
            }
        }

        //----------------------------------------------------------------------------------
        // Listener
        //----------------------------------------------------------------------------------
        fun interface RankSelectListener {
            /**
             * rank is the selected rank's name; it may be null, which the activity treats as an
             * error.
             */
            fun onRankSelected(rank: String?)
        }
    }

    companion object {
        private const val WORDS_KEY = "key_words"
        private const val REQUEST_CODE = 1

        fun getRequestCode(): Int {
            return REQUEST_CODE
        }

        fun createIntent(context: Context, words: List<Word2>): Intent {
            val intent = Intent(context, UgRankSelectActivity::class.java)
            // Copied into an ArrayList so the Serializable putExtra overload is used;
            // readWordsFromIntent reads it back with getSerializable.
            intent.putExtra(WORDS_KEY, ArrayList(words))
            return intent
        }
    }
}
