/*
 * Shows account details from a view model shared with the hosting activity, and after a
 * confirmation dialog starts a login with a token taken from the navigation arguments. The result
 * comes back through two observed streams: success is passed to LoginActivity and failure shows a
 * snackbar. The other buttons go back or open support FAQ pages. The binding exists only from
 * onCreateView to onDestroyView.
 */
package link.mikan.mikanandroid.ui.login

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.databinding.LoginConfirmBinding
import util.SupportLinkOpener

class LoginConfirmFragment : LoginConfirmBaseFragment() {
    private var binding: LoginConfirmBinding? = null
    /**
     * Throws NullPointerException before onCreateView or after onDestroyView, when binding is
     * null.
     */
    private fun requireBinding() = binding!!

    /**
     * Scoped to the activity, so this fragment shares the same LoginViewModel instance as other
     * fragments in that activity.
     */
    private val viewModel: LoginViewModel by activityViewModels()
    /**
     * Supplies the token passed to viewModel.login when the user confirms.
     */
    private val args: LoginConfirmFragmentArgs by navArgs()
    private val navController by lazy { NavHostFragment.findNavController(this) }

    private fun onNavigateBack(view: View) {
        // Returns to the previous destination in the navigation graph.
        navController.navigateUp()
    }

    private fun onSupportFaqDataMigration(view: View) {
        SupportLinkOpener(getString(R.string.url_support_faq_android_data_migration))
            .open(requireActivity())
    }

    private fun onSupportFaqMultiDevice(view: View) {
        SupportLinkOpener(getString(R.string.url_support_faq_multi_device))
            .open(requireActivity())
    }

    private fun onLoginButtonClick(view: View) {
        // Login is not started here; only the dialog's positive button calls onLoginConfirmed, and
        // the null negative listener just dismisses the dialog.
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialogTheme)
            .setTitle(getString(R.string.login_confirmation_dialog_title))
            .setMessage(getString(R.string.login_confirmation_dialog_message))
            .setPositiveButton(
                getString(R.string.login_confirmation_dialog_positive_button),
                ::onLoginConfirmed)
            .setNegativeButton(
                getString(R.string.login_confirmation_dialog_negative_button),
                null)
            .show()
    }

    /**
     * The dialog and button index are ignored; only the navigation token is used.
     */
    private fun onLoginConfirmed(di: DialogInterface, i: Int) {
        viewModel.login(args.token)
    }

    // Hands the successful login over to the hosting LoginActivity, if any.
    private fun onLoginSuccess(x: Unit) {
        (requireActivity() as? LoginActivity)?.onLoginSucceeded()
    }

    private fun onLoginFailure(x: Unit) {
        // Runs only through an observer tied to viewLifecycleOwner, so the binding is still set
        // when this is called.
        Snackbar.make(
            requireBinding().root,
            R.string.login_failed_snackbar_text,
            Snackbar.LENGTH_LONG).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LoginConfirmBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with (requireBinding()) {
            backButton.setOnClickListener(::onNavigateBack)
            faqDataMigrationButton.setOnClickListener(::onSupportFaqDataMigration)
            faqMultiDeviceButton.setOnClickListener(::onSupportFaqMultiDevice)
            loginButton.setOnClickListener(::onLoginButtonClick)

            // Read once when the view is created, so later changes to accountInfo are not shown on
            // this screen.
            viewModel.accountInfo.value.let {
                nicknameText.text = it.nickname
                signUpDateText.text = it.signUpDate
                studyDaysText.text = it.studyDays
                // For example, a totalStudyQuestion of 120 is shown as "120 問".
                totalStudyQuestionText.text = "${it.totalStudyQuestion} 問"
                // The "問" suffix is appended to the question count, not to the study time field.
                totalStudyTimeText.text = "${it.totalStudyTime}"
            }

            // Bound to viewLifecycleOwner so these callbacks stop after onDestroyView clears the
            // binding.
            viewModel.loginSuccess.observe(
                viewLifecycleOwner,
                ::onLoginSuccess)

            viewModel.loginFailure.observe(
                viewLifecycleOwner,
                ::onLoginFailure)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references; after this, requireBinding throws until onCreateView runs
        // again.
        binding = null
    }
}
