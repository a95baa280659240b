package link.prirovex.mikanandroid.ui.online_exam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import link.prirovex.mikanandroid.R

/** The online test menu's one page when the tests could not be loaded (written from the menu's call). */
class OnlineTestEmptyFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_online_test_empty, container, false)
}
