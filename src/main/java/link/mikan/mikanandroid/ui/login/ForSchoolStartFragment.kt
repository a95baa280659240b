/*
 * Shows the first screen of a flow from a view binding and wires its three buttons. Close finishes
 * the whole hosting activity, start moves to the next destination through the navigation
 * controller, and the third button does nothing. The binding is created in onCreateView and read
 * in onViewCreated, so the listeners are attached only after inflation.
 */
package link.mikan.mikanandroid.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import link.mikan.mikanandroid.databinding.ForSchoolStartBinding

class ForSchoolStartFragment : ForSchoolStartBaseFragment() {
    private var binding: ForSchoolStartBinding? = null
    /**
     * Throws NullPointerException if called before onCreateView has set the binding.
     */
    private fun requireBinding() = binding!!

    /**
     * Lazy, so the controller is looked up on first use, after the fragment is attached to its
     * navigation host.
     */
    private val navController by lazy { NavHostFragment.findNavController(this) }

    private fun onBackClick(view: View) {
        // Ends the activity instead of popping a back stack entry.
        requireActivity().finish()
    }

    private fun onStartClick(view: View) {
        val action = ForSchoolStartFragmentDirections.toNextStep()
        navController.navigate(action)
    }

    private fun onPlaceholderClick(view: View) {
        // No action.
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ForSchoolStartBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireBinding()) {
            closeButton.setOnClickListener(::onBackClick)
            placeholderButton.setOnClickListener(::onPlaceholderClick)
            startButton.setOnClickListener(::onStartClick)
        }
    }
}
