/*
 * Headers take the first positions and words follow, so wordAt subtracts the header count; the
 * check box and the swipe callback both go through it. Two sets keyed by object identity carry
 * state across binds: selected drives select mode and highlighting, and changed holds flipped
 * words until saveState hands them to the repository.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.word_list

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import filter.WordFilter
import io.realm.Realm
import link.prirovex.mikanandroid.legacy.Word2
import ml.LearningRecordRepository

/**
 * The Realm-era word list of a test's words (written from the rank-up result, its one caller): header views, then a
 * row a word with its remembered check, its headword and meaning and, under the test-result filter, its answer's
 * mark. A tap reads the word, a long press starts selecting words (a tap then selects or leaves one); the checks
 * changed are kept in the device's card records when the screen pauses.
 */
open class WordListAdapter(private val activity: Activity, private val realm: Realm, private val showEvaluation: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headers = mutableListOf<View>()
    private val words = mutableListOf<Word2>()
    private val selected = linkedSetOf<Word2>()
    private val changed = linkedSetOf<Word2>()
    private var selectionListener: ((Int) -> Unit)? = null
    /**
     * Rebinds every row, since whether the answer mark shows depends on the filter.
     */
    var filter: WordFilter? = null
        set(value) { field = value; notifyDataSetChanged() }

    val isSelectMode: Boolean get() = selected.isNotEmpty()

    open fun onWordClicked(word: Word2) {}

    open fun onCheckBoxClicked(word: Word2) {}

    fun setWords(list: List<Word2>) {
        words.clear()
        words.addAll(list)
        notifyDataSetChanged()
    }

    fun addHeader(view: View) {
        headers.add(view)
        notifyDataSetChanged()
    }

    fun setSelectionListener(listener: (Int) -> Unit) {
        selectionListener = listener
    }

    fun getSelectedWords(): List<Word2> = selected.toList()

    fun exitSelectMode() {
        selected.clear()
        selectionListener?.invoke(0)
        notifyDataSetChanged()
    }

    /**
     * Null for header positions and past the end: with two headers, position 2 gives the first
     * word and position 1 gives null.
     */
    fun wordAt(position: Int): Word2? = words.getOrNull(position - headers.size)

    /**
     * isRemembered falls back to isCorrect until setRemembered is called, so the first toggle of a
     * right answer marks it unremembered.
     */
    fun toggleRemembered(position: Int) {
        val word = wordAt(position) ?: return
        word.setRemembered(!word.isRemembered)
        changed.add(word)
        notifyItemChanged(position)
        onCheckBoxClicked(word)
    }

    /**
     * Clearing after the save writes each flipped word once; with nothing flipped, no write
     * happens.
     */
    fun saveState() {
        if (changed.isEmpty()) return
        LearningRecordRepository.save(realm, changed.toList(), "TEST_RESULT_CHECK")
        changed.clear()
    }

    fun updateVisibleRange(start: Int, end: Int) {
        // end is inclusive: start 3 and end 5 redraw three rows; a negative start or a reversed
        // range is ignored.
        if (start >= 0 && end >= start) notifyItemRangeChanged(start, end - start + 1)
    }

    fun release() {
        headers.clear()
        words.clear()
        selected.clear()
        selectionListener = null
    }

    override fun getItemCount() = headers.size + words.size

    /**
     * Each header's view type is its own index, which onCreateViewHolder uses to find the view; -1
     * for words cannot clash with an index.
     */
    override fun getItemViewType(position: Int) = if (position < headers.size) position else VIEW_TYPE_WORD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != VIEW_TYPE_WORD) {
            // A view can have only one parent, so the header is detached from any earlier one
            // first.
            val header = headers[viewType]
            (header.parent as? ViewGroup)?.removeView(header)
            header.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(header) {}
        }
        return WordViewHolder(LinearLayout(activity).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is WordViewHolder) return
        val word = wordAt(position) ?: return
        // The word flips only through the click listener, which fires on taps and not on setting
        // isChecked; the position is read at tap time because the bound one may be stale.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = word.isRemembered
        holder.checkBox.setOnClickListener { toggleRemembered(holder.adapterPosition) }
        holder.text.text = "${word.english}  ${word.japanese}"
        holder.mark.visibility = if (filter == WordFilter.TEST_RESULT && showEvaluation) View.VISIBLE else View.GONE
        holder.mark.text = if (word.isCorrect) "○" else "×"
        holder.mark.setTextColor(if (word.isCorrect) Color.parseColor("#2E7D32") else Color.parseColor("#C62828"))
        holder.itemView.setBackgroundColor(if (word in selected) Color.parseColor("#BBDEFB") else Color.TRANSPARENT)
        // A long press always toggles and consumes the event; a tap toggles only in select mode.
        holder.itemView.setOnClickListener { if (isSelectMode) toggleSelection(word) else onWordClicked(word) }
        holder.itemView.setOnLongClickListener { toggleSelection(word); true }
    }

    private fun toggleSelection(word: Word2) {
        // remove returns false when the word was not selected, so this one line both adds and
        // removes.
        if (!selected.remove(word)) selected.add(word)
        selectionListener?.invoke(selected.size)
        notifyDataSetChanged()
    }

    private class WordViewHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val checkBox = CheckBox(row.context).also { row.addView(it) }
        val text = TextView(row.context).also {
            row.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val mark = TextView(row.context).also { row.addView(it) }
    }

    companion object {
        private const val VIEW_TYPE_WORD = -1
    }
}
