package decoration

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** The line between the rank select's rows (written from its caller, UgRankSelectActivity). */
class ChapterDividerDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
