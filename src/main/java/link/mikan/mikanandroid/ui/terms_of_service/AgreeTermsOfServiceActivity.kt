/*
 * Shows the terms-of-service agreement screen and picks one of two panels by whether a nickname is
 * stored. The agree button on one panel and the set-up button on the other both call setUpUser on
 * the view model. Its success arrives through agreementUpdated, which triggers checkFirebaseAuth,
 * and the resulting non-null user opens SetupUserActivity. Terms links open the terms URL in a
 * custom tab, and login opens sign-up only when the network is connected. An info line shows the
 * device UUID and the signed-in email.
 */
package link.mikan.mikanandroid.ui.terms_of_service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import app.databinding.DetailPanelBinding
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.setup.SetupUserActivity
import link.prirovex.mikanandroid.ui.terms_of_service.AgreeTermsOfServiceBaseActivity
import app.util.ConnectivityHelper
import app.util.UrlLauncher

class AgreeTermsOfServiceActivity : AgreeTermsOfServiceBaseActivity() {
    companion object {
        /**
         * Adds no extras, because the screen reads all its state from preferences and Firebase in
         * onCreate.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, AgreeTermsOfServiceActivity::class.java)
        }
    }

    private lateinit var binding: DetailPanelBinding

    private val viewModel: AgreeTermsOfServiceViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DetailPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A stored nickname selects the existing-user panel; without one, the panel with the
        // agree, terms and login actions is shown. INVISIBLE rather than GONE keeps the hidden
        // panel's space in the layout.
        val isExistUser = AppPreferences.instance.hasNickname(this)
        if (!isExistUser) {
            binding.photoLayout.visibility = View.VISIBLE
            binding.avatarLayout.visibility = View.INVISIBLE

            binding.countryText.setOnClickListener { onAgreeClicked(it) }
            binding.leftText.setOnClickListener { onTermsLinkClicked(it) }
            binding.cityText.setOnClickListener { onLoginClicked(it) }
        } else {
            binding.photoLayout.visibility = View.INVISIBLE
            binding.avatarLayout.visibility = View.VISIBLE

            // Wraps the current text in a SpannableString so an underline can span it from 0 to
            // its full length, and sets it back so the span is shown.
            val content = binding.phoneText.text
            val spannableString = SpannableString(content)
            spannableString.setSpan(UnderlineSpan(), 0, binding.phoneText.text.length, 0)
            binding.phoneText.text = spannableString

            binding.nameText.setOnClickListener { onSetUpClicked(it) }
            binding.phoneText.setOnClickListener { onTermsTextClicked(it) }
        }

        val userUuid = AppPreferences.instance.getOrCreateUuid(this)
        val currentUser = FirebaseAuth.getInstance().currentUser
        // With no signed-in user, or a user without an email, an empty string is passed so the
        // format still gets both arguments.
        val userEmail = currentUser?.email ?: ""
        binding.postalText.text = getString(ResourceIds.userInfoFormat, userUuid, userEmail)

        // Set-up success sets agreementUpdated to true, which starts the auth check, whose user
        // value opens setup. Both values are handed over once, so a recreated activity does not
        // get them again.
        viewModel.agreementUpdated.observe(this) { onAgreementUpdated(it) }
        viewModel.networkError.observe(this) { onNetworkError(it) }
        viewModel.user.observe(this) { onAuthUserChanged(it) }
    }

    private fun onAuthUserChanged(user: FirebaseUser?) {
        // A signed-out (null) user does nothing. Every non-null value set opens setup.
        user ?: return
        startActivity(SetupUserActivity.createIntent(this))
    }

    // Called when user agree to terms of service
    private fun onAgreeClicked(view: View) {
        viewModel.setUpUser()
    }

    private fun onTermsLinkClicked(view: View) {
        openTermsOfService()
    }

    // Called when user clicks on login button
    private fun onLoginClicked(view: View) {
        // When offline, a toast is shown and the screen stays, so LoginActivity is never started
        // without a connection.
        if (!ConnectivityHelper.isNetworkConnected(this)) {
            Toast.makeText(this, ResourceIds.networkErrorMessage, Toast.LENGTH_SHORT).show()
            return
        }
        val intent = LoginActivity.createIntent(this, isSigningUp = true)
        startActivity(intent)
    }

    private fun onSetUpClicked(view: View) {
        viewModel.setUpUser()
    }

    private fun onTermsTextClicked(view: View) {
        openTermsOfService()
    }

    private fun onAgreementUpdated(agreed: Boolean) {
        // Only true is ever set, on set-up success; false is ignored.
        if (!agreed) return
        viewModel.checkFirebaseAuth()
    }

    private fun onNetworkError(error: Boolean) {
        // networkError starts as false, and that value is ignored, so no toast appears when the
        // observer is first attached.
        if (!error) return
        Toast.makeText(this, ResourceIds.networkErrorMessage, Toast.LENGTH_SHORT).show()
    }

    private fun openTermsOfService() {
        val urlLauncher = UrlLauncher(this.getString(ResourceIds.termsOfServiceUrl))
        urlLauncher.openInCustomTab(this)
    }
}
