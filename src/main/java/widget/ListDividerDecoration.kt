package widget

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** A thin line between a vertical list's rows. */
class ListDividerDecoration(context: Context?) : DividerItemDecoration(requireNotNull(context), VERTICAL)
