/*
 * Login form for a class room with an ID, a class code and a password, and a button that stays
 * disabled until all three fields hold non-blank text. Pressing it hands the raw values to a
 * fragment-scoped ForSchoolLoginViewModel, whose LiveData streams then drive the screen: a failure
 * snackbar, navigation to the class-room screen, or a token. That token is either confirmed and
 * passed to the activity-scoped LoginViewModel or forwarded as a navigation argument. The
 * LoginViewModel's success and failure streams finish the flow by notifying LoginActivity or
 * showing the same snackbar. Every observer is bound to viewLifecycleOwner, matching the binding's
 * lifetime.
 */
package link.prirovex.mikanandroid.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import databinding.FragmentForSchoolLoginBinding
import link.prirovex.mikanandroid.R

class ForSchoolLoginFragment : BaseForSchoolLoginFragment() {
    private var bindingOrNull: FragmentForSchoolLoginBinding? = null

    private val binding: FragmentForSchoolLoginBinding
    get() = bindingOrNull!!

    private val viewModel: ForSchoolLoginViewModel by viewModels()
    private val loginViewModel: LoginViewModel by activityViewModels()

    private val navController by lazy { NavHostFragment.findNavController(this) }

    /**
     * One watcher is shared by all three fields, so an edit in any of them re-evaluates the button
     * state; only onTextChanged does any work.
     */
    private val loginInputWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateLoginButton()
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    private fun updateLoginButton() {
        // Each field is trimmed before the check, so an ID of three spaces still counts as empty
        // and keeps the button disabled.
        binding.loginButton.isEnabled = binding.idInputText.text.toString()
            .trim().isNotEmpty() && binding.classCodeInputText.text.toString()
            .trim().isNotEmpty() && binding.passwordInputText.text.toString()
                .trim().isNotEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bindingOrNull = FragmentForSchoolLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // クリックリスナー
        binding.backButton.setOnClickListener {
            navController.navigateUp()
        }

        // ログインボタン
        binding.loginButton.setOnClickListener {
            val id = binding.idInputText.text.toString()
            val kukanCode = binding.classCodeInputText.text.toString()
            val password = binding.passwordInputText.text.toString()

            // Arguments go in class code, ID, password order, unlike the field order on screen.
            // The values are sent untrimmed even though the enable check trims them.
            viewModel.loginClassRoom(kukanCode, id, password)
        }

        // 全項目が入力されたらログインボタンを有効にする
        binding.idInputText.addTextChangedListener(loginInputWatcher)
        binding.classCodeInputText.addTextChangedListener(loginInputWatcher)
        // The watcher only runs on edits, so the button's state before the first keystroke comes
        // from the layout.
        binding.passwordInputText.addTextChangedListener(loginInputWatcher)

        // The click only calls togglePasswordVisibility; the icon and input type change later,
        // when the observer below receives the new value.
        binding.passwordVisibilityButton.setOnClickListener {
            viewModel.togglePasswordVisibility()
        }

        // True shows the password as plain text with the open-eye icon, and false masks it with
        // the closed-eye icon.
        viewModel.isLoggedIn().observe(viewLifecycleOwner) {
            if (it) {
                // パスワードを表示
                binding.passwordVisibilityButton.setImageResource(R.drawable.ic_eye_open)
                // The variation flag is combined with TYPE_CLASS_TEXT because input-type
                // variations only take effect within a class.
                binding.passwordInputText.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            } else {
                // パスワードを隠す
                binding.passwordVisibilityButton.setImageResource(R.drawable.ic_eye_close)
                binding.passwordInputText.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            }
        }

        // Every emission here is reported to the user as a failed login through a long snackbar.
        viewModel.loginDoneEvent.observe(viewLifecycleOwner) {
            Snackbar.make(binding.root, R.string.login_failed_snackbar_text, Snackbar.LENGTH_LONG).show()
        }

        viewModel.loginResultLiveData.observe(viewLifecycleOwner) {
            navController.navigate(ForSchoolLoginFragmentDirections.actionForSchoolLoginFragmentToForSchoolClassRoomFragment())
        }

        viewModel.tokenEventLiveData.observe(viewLifecycleOwner) {
            // With totalStudyQuestion at 99, the user must confirm in a dialog and the token goes
            // to LoginViewModel.login, while cancelling leaves them on this form. At 100 or more,
            // no dialog appears and the token is passed as the class-code argument to the
            // class-room screen.
            if (loginViewModel.accountInfo.value.totalStudyQuestion < 100) {
                MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialogTheme)
                    .setTitle(getString(R.string.login_confirmation_dialog_title))
                    .setMessage(getString(R.string.login_confirmation_dialog_message))
                    .setPositiveButton(getString(R.string.login_confirmation_dialog_positive_button)) { e, o ->
                        loginViewModel.login(it)
                    }
                    .setNegativeButton(getString(R.string.login_confirmation_dialog_negative_button), null)
                    .show()
            } else {
                navController.navigate(ForSchoolLoginFragmentDirections.actionForSchoolLoginFragmentToForSchoolClassRoomFragmentWithClassCode(it))
            }
        }

        // Success is routed to the host activity only if it is a LoginActivity; the safe cast
        // turns any other host into a no-op.
        loginViewModel.loginSuccess.observe(viewLifecycleOwner) {
            (requireActivity() as? LoginActivity)?.onAccountChanged()
        }

        loginViewModel.loginFailure.observe(viewLifecycleOwner) {
            Snackbar.make(binding.root, R.string.login_failed_snackbar_text, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Clears the binding so the destroyed view hierarchy is not retained; any later access through
     * binding throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bindingOrNull = null
    }

    companion object {
    }
}
