package link.prirovex.mikanandroid.ui.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import analytics.UiElement
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.prirovex.mikanandroid.R

/**
 * The pro recommendation that ProRecommendActivity hosts, written from its calls (newInstance with the
 * screen it is shown for, and the host's close listener): its button opens the plans (the subscribe screen),
 * its close ends the host.
 */
class ProRecommendFragment : Fragment() {
    interface OnRecommendCloseListener {
        fun onClose()
    }

    companion object {
        fun newInstance(from: String): ProRecommendFragment = ProRecommendFragment().apply { arguments = bundleOf("key_from" to from) }

        /** The older learn settings' form: the feature it was opened for, with its extras (by their keys); the campaign is one this page does not show. */
        @JvmStatic
        fun newInstance(type: tracking.ProExplainSource, extras: HashMap<analytics.IntentExtraKey, String>?, campaign: utils.Campaign?): ProRecommendFragment =
            newInstance(type.name).apply { extras?.forEach { (key, value) -> requireArguments().putString(key.stringVal, value) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pro_recommend, container, false).apply {
            findViewById<Button>(R.id.pro_recommend_plans).setOnClickListener {
                startActivity(SubscribeActivity.createIntent(requireContext(), UiElement.MENU_BANNER, null))
            }
            findViewById<Button>(R.id.pro_recommend_close).setOnClickListener { (activity as? OnRecommendCloseListener)?.onClose() }
        }
}
