/*
 * Lets the user set a nickname during setup. The field starts with the stored nickname. A tap on
 * the button checks the trimmed text and sends it to the server in a coroutine tied to the view's
 * lifecycle. Only when the server answers with a user is the nickname saved locally and the host
 * activity finished. Subclasses change only the heading, through titleRes.
 */
package link.prirovex.mikanandroid.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest

/** The older setup's name page: the nickname typed goes to the server (PUT v1/users/{id}) and the app's preferences, then the page's screen closes. */
open class RegisterNameFragment : Fragment() {
    /**
     * A subclass overrides this to change the heading while keeping the layout and flow; it is
     * read in onViewCreated.
     */
    protected open val titleRes: Int = R.string.register_name_title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_register_name, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title_text_view).setText(titleRes)
        val input = view.findViewById<EditText>(R.id.name_edit_text)
        input.setText(AppPreferences.getInstance().getNickname(requireContext()))
        view.findViewById<View>(R.id.register_button).setOnClickListener {
            val name = input.text.toString().trim()
            // Text that is empty after trimming, such as "   ", shows an error on the field and
            // sends nothing.
            if (name.isEmpty()) input.error = getString(R.string.register_name_empty) else register(name)
        }
    }

    private fun register(name: String) {
        // The application context is kept so the toast and preferences still work if the fragment
        // is detached before the request returns.
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            // runCatching turns any failure of the network call into null, so a thrown error and a
            // missing user both lead to the failure toast.
            val user = runCatching {
                withContext(Dispatchers.IO) {
                    PrirovexV1ServiceCreator.getService(context)
                        .putUser(AppPreferences.getInstance().getUserId(context), UserRequest().withNickname(name)).user
                }
            }.getOrNull()
            if (user == null) {
                Toast.makeText(context, R.string.register_name_failed, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The nickname the server returns is stored when present; otherwise the typed one is.
            AppPreferences.getInstance().setNickname(context, user.nickname ?: name)
            // activity is read with ?. because the fragment may already be detached here.
            activity?.finish()
        }
    }
}
