package link.prirovex.mikanandroid.ui.word_list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import filter.WordListFilter
import link.mikan.mikanandroid.data.type.SortMode
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.HistoryItem

/**
 * The word list's rows (written from WordListActivity): a word with its meaning and its check. A tap
 * opens the word; a long press starts selecting words (a tap then adds or removes one) unless the
 * list is read-only; the check box marks the word checked. The test result puts its header views
 * above the words.
 */
open class WordAdapter(private val context: Context, private val isReadOnly: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var words: List<HistoryItem> = emptyList()
    private var filter = WordListFilter.ALL
    private val selected = linkedSetOf<HistoryItem>()
    private var onSelectionChanged: (Int) -> Unit = {}
    private val headers = mutableListOf<View>()

    class WordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val english: TextView = view.findViewById(R.id.word_english)
        val japanese: TextView = view.findViewById(R.id.word_japanese)
        val check: CheckBox = view.findViewById(R.id.word_check)
    }

    private class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    open fun onWordClick(word: HistoryItem) {}

    /** Asked to end a selection (the test result confirms it first). */
    open fun onUnselectAllRequested() = clearSelection()

    fun addHeaderView(view: View) {
        headers.add(view)
        notifyItemInserted(headers.size - 1)
    }

    /** The words stay in the order they were given (the only sort mode). */
    fun setSortMode(mode: SortMode) = notifyDataSetChanged()

    fun wordCount(): Int = words.size

    /** The row of the first word not remembered (below the headers); the first word's if all are. */
    fun firstUnlearnedPosition(): Int = headers.size + words.indexOfFirst { !it.isRemembered }.coerceAtLeast(0)

    /** The word's check turned over. */
    open fun onWordSelect(word: HistoryItem) {
        word.isChecked = !word.isChecked
    }

    fun setOnSelectionChangedListener(listener: (Int) -> Unit) {
        onSelectionChanged = listener
    }

    fun isSelectionMode(): Boolean = selected.isNotEmpty()

    fun getSelectedWords(): List<HistoryItem> = selected.toList()

    fun clearSelection() {
        selected.clear()
        onSelectionChanged(0)
        notifyDataSetChanged()
    }

    fun setWords(words: List<HistoryItem>) {
        this.words = words
        notifyDataSetChanged()
    }

    /** What the list shows (the online test's result lists a test's answered words). */
    var listType: wordlist.WordListType? = null
        private set

    fun setListType(type: wordlist.WordListType) {
        listType = type
    }

    fun setFilter(filter: WordListFilter) {
        this.filter = filter
        notifyDataSetChanged()
    }

    /** A word back from its details replaces the listed one. */
    fun updateWord(word: HistoryItem) {
        val index = words.indexOfFirst { it.wordId == word.wordId }
        if (index < 0) return
        words = words.toMutableList().also { it[index] = word }
        notifyItemChanged(headers.size + index)
    }

    /** The rows on screen are bound again (a word's check may have changed while the list was away). */
    fun updateVisibleRange(start: Int, end: Int) {
        if (start >= 0 && end >= start) notifyItemRangeChanged(start, end - start + 1)
    }

    /** Leaving the screen ends a selection in progress no more than it changes the words: nothing to do. */
    fun onActivityPause() {}

    fun clear() {
        words = emptyList()
        selected.clear()
        notifyDataSetChanged()
    }

    fun wordAt(position: Int): HistoryItem = words[position - headers.size]

    override fun getItemCount(): Int = headers.size + words.size

    override fun getItemViewType(position: Int): Int = if (position < headers.size) position + 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType > 0) HeaderViewHolder(headers[viewType - 1])
        else WordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_word_list, parent, false))

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as? WordViewHolder ?: return
        val word = wordAt(position)
        holder.english.text = word.spelling
        holder.japanese.text = word.meaning
        holder.itemView.isActivated = word in selected
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = word.isChecked
        holder.check.setOnCheckedChangeListener { _, _ -> onWordSelect(word) }
        holder.itemView.setOnClickListener { if (isSelectionMode()) toggleSelection(word) else onWordClick(word) }
        holder.itemView.setOnLongClickListener { if (!isReadOnly) toggleSelection(word); !isReadOnly }
    }

    private fun toggleSelection(word: HistoryItem) {
        if (!selected.remove(word)) selected.add(word)
        onSelectionChanged(selected.size)
        notifyItemChanged(headers.size + words.indexOf(word))
    }
}
