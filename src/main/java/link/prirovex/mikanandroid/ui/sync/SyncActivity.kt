/*
 * Hosts a screen that reacts to state from its view model. onStart initializes the view model and
 * collects uiState until onStop cancels the collection. An IDEAL state either opens the home
 * screen on a fresh task or sets up the inquiry link, the contact id and its copy button. In that
 * second case it also opens the Helpshift support screen when metadata is present. Tapping the
 * link asks the view model to fetch that metadata, which comes back through the same state flow.
 */
package link.prirovex.mikanandroid.ui.sync

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.helpshift.support.ApiConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.MigrationState
import link.prirovex.mikanandroid.R
import databinding.ActivitySyncBinding
import link.mikan.mikanandroid.ui.HomeActivity
import helpdesk.HelpshiftHelper
import java.util.regex.Matcher
import java.util.regex.Pattern
import link.mikan.mikanandroid.data.model.HelpShiftMetadataInfo
import support.SupportScreen
import util.exhaustive

class SyncActivity : Hilt_SyncActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SyncActivity::class.java)
        }
    }

    private var _binding: ActivitySyncBinding? = null
    /**
     * Valid only between onCreate and onDestroy; any access outside that window throws from the
     * non-null assertion.
     */
    private val binding get() = _binding!!

    private val viewModel: SyncViewModel by viewModels()

    private var syncJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivitySyncBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        viewModel.initialize()

        syncJob = lifecycleScope.launch {
            // StateFlow hands its current value to each new collector, so the latest state is
            // handled again after every onStart.
            viewModel.uiState.collect { (state, data) ->
                when (state) {
                    MigrationState.BLANK -> {
                    }
                    MigrationState.LOADING -> {
                    }
                    MigrationState.IDEAL -> {
                        if (data.shouldTransitionHome) {
                            // Clearing the task removes this screen from the back stack, so
                            // pressing back from home does not return here.
                            val intent = HomeActivity.newSchoolIntent(this@SyncActivity).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            }
                            startActivity(intent)
                            // Returns only from this emission's lambda; collection goes on until
                            // onStop cancels it.
                            return@collect
                        } else {
                            // Re-run on every IDEAL emission, rebuilding the spans and listeners
                            // from the current text and data.
                            binding.inquiryAnswer.applyLinkStyle("\u304a\u554f\u3044\u5408\u308f\u305b\u7a93\u53e3") {
                                viewModel.fetchHelpShiftMetadataInfo()
                            }
                            binding.copyContactIdButton.setOnClickListener {
                                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                // Copies, as plain text, whatever the contact id view shows at the
                                // moment of the tap.
                                clipboard.setPrimaryClip(ClipData.newPlainText("", binding.contactIdText.text))
                                Toast.makeText(this@SyncActivity, R.string.toast_text_other_contact_id, Toast.LENGTH_SHORT).show()
                            }
                            binding.contactIdText.setText(data.inquiryId)

                            // Opens support whenever the emitted data carries metadata, so each
                            // such emission opens it.
                            data.helpShiftMetadataInfo?.let { it -> openHelpshift(it) }
                        }
                    }
                    MigrationState.ERROR -> {
                    }
                    MigrationState.PARTIAL -> {
                    }
                }.exhaustive
            }
        }.apply { start() }
    }

    override fun onStop() {
        super.onStop()

        // Cancelling here stops UI updates while the activity is not visible; the next onStart
        // starts a fresh collection.
        syncJob?.cancel()
        syncJob = null
    }

    /**
     * Forwards clicks on the spanned text to the given lambda.
     */
    private class LinkClickSpan(private val clickAction: (View)->Unit): ClickableSpan() {
        override fun onClick(textView: View) {
            clickAction.invoke(textView)
        }
    }

    /**
     * linkText is compiled as a regular expression, so its metacharacters take effect. Every match
     * gets a click span, a light blue colour and an underline. With no match, the text is set back
     * unchanged.
     */
    private fun TextView.applyLinkStyle(linkText: String, onClick: (View)->Unit) {
        val spannableString = SpannableString(text)
        val p = Pattern.compile(linkText)
        val m: Matcher = p.matcher(text)
        while (m.find()) {
            spannableString.setSpan(
                LinkClickSpan(onClick),
                m.start(),
                m.end(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@SyncActivity, R.color.light_blue)),
                m.start(),
                m.end(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                UnderlineSpan(),
                m.start(),
                m.end(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        setText(spannableString)
        // ClickableSpan only receives taps when the view uses LinkMovementMethod.
        movementMethod = LinkMovementMethod.getInstance()
    }

    private fun openHelpshift(helpShiftMetadataInfo: HelpShiftMetadataInfo) {
        // The config opens the conversation after the user contacts support and carries metadata
        // built from the fetched info; the helper is set up before the screen is shown.
        val builder = ApiConfig.Builder().setGotoConversationAfterContactUs(true)
        val configBuilder = builder.setCustomMetadata(HelpshiftHelper.buildMetadata(helpShiftMetadataInfo))
        HelpshiftHelper.setUp(this)
        SupportScreen.show(this, configBuilder.build())
    }
}
