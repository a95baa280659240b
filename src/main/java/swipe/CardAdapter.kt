package swipe

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.HistoryItem
import link.prirovex.mikanandroid.ui.learn.answerText
import link.prirovex.mikanandroid.ui.learn.questionText
import util.StudyTypeResolver

/**
 * The cards of one learning session (written from the card stack's and the learn screen's calls): a
 * card shows the side its question type asks (the English headword, or its meaning when Japanese to
 * English); the other side is shown once the card is released.
 */
class CardAdapter(private val context: Context, private val words: List<HistoryItem>) : BaseAdapter() {
    private var bookName = ""
    private var position = 0

    fun setBookName(name: String) {
        bookName = name
    }

    /** The position of the newest card the stack took. */
    fun currentPosition(): Int = position

    override fun getCount(): Int = words.size

    override fun getItem(position: Int): HistoryItem = words[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        this.position = position
        val item = words[position]
        return (convertView ?: LayoutInflater.from(context).inflate(R.layout.item_learn_card, parent, false)).apply {
            tag = position
            findViewById<TextView>(R.id.english_text_view).text =
                if (StudyTypeResolver.getTestType(context) == "JapaneseToEnglish") item.questionText else item.answerText
            findViewById<TextView>(R.id.book_name_text_view).text = bookName
        }
    }
}
