package link.mikan.mikanandroid.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import link.mikan.mikanandroid.R

/** The category tags' home page when no category has been studied yet (written from CategoryTagsFragment's pager). */
class EmptyCategoryFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setText(R.string.empty_category_message)
        }
}
