/*
 * Lays headers and words out in one position space: positions below the header count are headers,
 * and the rest map to words offset by that count. Selection is a linked set, so it keeps the order
 * of the long presses and relies on the words' equality. Every change reports the new size to the
 * listener. Subclasses hook check box and speaker actions through open methods that do nothing
 * here.
 */
package link.mikan.mikanandroid.legacy.ui.speaking

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.realm.Realm
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.Word2
import model.ResultListMode

/**
 * The speaking result's word list (written from it): its header views, then one row a word (text, meaning,
 * in the speaking mode what was heard and the grade); a row's check box marks the word studied, a long press
 * selects it (the count goes to the listener), its speaker reads it.
 */
open class WordListAdapter(private val activity: Activity, private val realm: Realm) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val headers = mutableListOf<View>()
    private var words: List<Word2> = emptyList()
    private var listMode: ResultListMode? = null
    private val selected = linkedSetOf<Word2>()
    private var selectionListener: ((Int) -> Unit)? = null

    open fun onCheckBoxClicked(word: Word2) {}

    open fun onAllUnselectRequested() = unselectAll()

    open fun onSpeakerClicked(word: Word2) {}

    fun addHeader(view: View) {
        headers += view
        notifyDataSetChanged()
    }

    fun setWords(words: List<Word2>) {
        this.words = words
        notifyDataSetChanged()
    }

    fun setListMode(mode: ResultListMode) {
        listMode = mode
        notifyDataSetChanged()
    }

    fun setOnSelectionCountChangedListener(listener: (Int) -> Unit) {
        selectionListener = listener
    }

    fun hasSelection(): Boolean = selected.isNotEmpty()

    fun getSelectedWords(): List<Word2> = selected.toList()

    fun clearSelection() {
        selected.clear()
        selectionListener?.invoke(0)
        notifyDataSetChanged()
    }

    protected fun unselectAll() = clearSelection()

    /**
     * With two headers, position 5 is word 3. Header positions and positions past the list give
     * null, which bind and swipe treat as no word.
     */
    fun wordAt(position: Int): Word2? = words.getOrNull(position - headers.size)

    /** Nothing plays between pauses: the speech is read per tap. */
    fun pausePlayback() {}

    /**
     * The count is end minus start plus one, floored at zero. So start 2 and end 5 redraw four
     * rows, and an end before the start redraws none.
     */
    fun setVisibleRange(start: Int, end: Int) = notifyItemRangeChanged(maxOf(start, 0), maxOf(end - start + 1, 0))

    fun release() = clearSelection()

    override fun getItemCount(): Int = headers.size + words.size

    /**
     * Each header's view type is its own position, so each header gets its own holder, while every
     * word row shares type -1.
     */
    override fun getItemViewType(position: Int): Int = if (position < headers.size) position else -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(if (viewType >= 0) headers[viewType].also { (it.parent as? ViewGroup)?.removeView(it) }
            else LayoutInflater.from(activity).inflate(R.layout.list_row_speaking_result_word, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val word = wordAt(position) ?: return
        val row = holder.itemView
        row.findViewById<TextView>(R.id.word_english).text = word.text
        row.findViewById<TextView>(R.id.word_japanese).text = word.meaning
        row.findViewById<TextView>(R.id.recognized_text).text =
            if (listMode == ResultListMode.SPEAKING) "${word.quality ?: ""} ${word.recognizedText ?: ""}".trim() else ""
        row.isActivated = word in selected
        row.findViewById<CheckBox>(R.id.check_box).apply {
            // The listener is cleared before isChecked is set, so rebinding a recycled row does
            // not fire onCheckBoxClicked.
            setOnCheckedChangeListener(null)
            isChecked = word.isRemembered
            setOnCheckedChangeListener { _, _ -> onCheckBoxClicked(word) }
        }
        row.findViewById<View>(R.id.speaker_button).setOnClickListener { onSpeakerClicked(word) }
        row.setOnLongClickListener {
            // remove returns false when the word was not selected, so each long press toggles it.
            if (!selected.remove(word)) selected += word
            selectionListener?.invoke(selected.size)
            notifyItemChanged(holder.adapterPosition)
            true
        }
    }
}
