/*
 * Shows the screen that follows migration and turns every occurrence of the inquiry-desk phrase in
 * the answer text into a tappable, coloured, underlined link. A tap reads the Helpshift metadata
 * from the activity-scoped view model's current state and, if present, opens the Helpshift support
 * screen with it. With no metadata, the tap does nothing. The view binding is only valid between
 * onCreateView and onDestroyView.
 */
package link.prirovex.mikanandroid.ui.migration

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.helpshift.support.ApiConfig
import databinding.FragmentMigrationEndBinding
import link.mikan.mikanandroid.data.model.HelpShiftMetadataInfo
import helpdesk.HelpDesk
import link.prirovex.mikanandroid.R
import helpdesk.HelpshiftHelper
import java.util.regex.Pattern

/**
 * 移行処理終了直後の案内画面を表示する FragmentView です。
 *
 */
class MigrationEndFragment : MigrationEndBaseFragment() {
    /**
     * Scoped to the activity, so this is the same view model instance that MigrationActivity uses.
     */
    private val viewModel: MigrationViewModel by activityViewModels()

    private var _binding: FragmentMigrationEndBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMigrationEndBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // お問い合わせ窓口のリンクを作成する
        val text = binding.inquiryAnswer
        highlightMatches(text, "お問い合わせ窓口") {
            // Read at tap time rather than in onStart, so the link uses whatever metadata the
            // state holds when it is tapped.
            viewModel.state.value.second.helpShiftMetadataInfo?.let<HelpShiftMetadataInfo, Unit> { metadata ->
                showHelpshift(metadata)
            }
        }
    }

    private fun highlightMatches(
        details: TextView,
        regex: String,
        listener: (View) -> Unit
    ) {
        val text = SpannableString(details.text)
        // The phrase is compiled as a pattern and matched against the current text. Each match
        // gets three spans over the same range, and text with no match is set back without new
        // spans.
        val matcher = Pattern.compile(regex).matcher(details.text)
        while (matcher.find()) {
            text.setSpan(LinkSpan(listener), matcher.start(), matcher.end(), 18)
            text.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.light_blue
                    )
                ),
                matcher.start(),
                matcher.end(),
                18
            )
            text.setSpan(UnderlineSpan(), matcher.start(), matcher.end(), 18)
        }
        details.text = text
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
        details.movementMethod = LinkMovementMethod.getInstance()
    }

    private class LinkSpan(private val listener: (View) -> Unit) :
        ClickableSpan() {
        override fun onClick(textView: View) {
            listener(textView)
        }
    }

    private fun showHelpshift(metadata: HelpShiftMetadataInfo) {
        val builder = ApiConfig.Builder()
            .setGotoConversationAfterContactUs(true)
            .setCustomMetadata(HelpshiftHelper.buildMetadata(metadata))
        // HelpshiftHelper.setUp runs before HelpDesk.show on every tap.
        HelpshiftHelper.setUp(requireActivity())
        HelpDesk.show(requireActivity(), builder.build())
    }
}
