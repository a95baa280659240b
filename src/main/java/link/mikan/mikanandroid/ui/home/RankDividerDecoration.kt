package link.mikan.mikanandroid.ui.home

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** A line between the rows of the drawer's lists, written from its use on the notification list. */
class RankDividerDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
