package decoration

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** The line between the word list's rows (written from its caller, WordListActivity). */
class WordDividerDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
