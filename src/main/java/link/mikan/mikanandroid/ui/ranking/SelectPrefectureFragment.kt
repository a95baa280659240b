/*
 * Shows a screen whose select button opens the prefecture selection activity. The binding exists
 * only between onCreateView and onDestroyView. The click listener is attached in onViewCreated,
 * after the binding has been set.
 */
package link.mikan.mikanandroid.ui.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import databinding.FragmentSelectPrefectureBinding
import link.mikan.mikanandroid.ui.setting.SelectPrefectureActivity

class SelectPrefectureFragment : Fragment() {

    private var binding: FragmentSelectPrefectureBinding? = null
    /**
     * Throws IllegalArgumentException when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = requireNotNull(binding)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSelectPrefectureBinding.inflate(inflater, container, false)
        val view = requireBinding().root
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireBinding().selectButton.setOnClickListener {
            openPrefectureSelection(it)
        }
    }

    /**
     * Starts the intent from SelectPrefectureActivity.createIntent with the fragment's context and
     * does not wait for a result.
     */
    private fun openPrefectureSelection(view: View) {
        val baseContext = requireContext()
        startActivity(SelectPrefectureActivity.createIntent(baseContext))
    }
}
