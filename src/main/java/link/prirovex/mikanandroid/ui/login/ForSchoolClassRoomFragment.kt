/*
 * Lists the class rooms of the signed-in account and lets the user sign out through a confirmation
 * dialog opened from the list. When the view is created, it asks its fragment-scoped
 * ForSchoolLoginViewModel for the class-room info. It then reacts to three LiveData streams: the
 * class-room list fills the adapter, a sign-out result tells a hosting LoginActivity that the
 * account changed, and a retry event shows a toast and closes the activity. The binding exists
 * only between onCreateView and onDestroyView.
 */
package link.prirovex.mikanandroid.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.FragmentForSchoolClassRoomBinding
import link.prirovex.mikanandroid.R

class ForSchoolClassRoomFragment : BaseForSchoolClassRoomFragment() {

    private var bindingOrNull: FragmentForSchoolClassRoomBinding? = null

    /**
     * Throws if read outside the onCreateView to onDestroyView window, because bindingOrNull is
     * cleared when the view is destroyed.
     */
    private val binding: FragmentForSchoolClassRoomBinding
        get() = bindingOrNull!!

    /**
     * Must be assigned before onViewCreated runs, because reading an unassigned lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var classRoomAdapter: ClassRoomAdapter

    private val viewModel: ForSchoolLoginViewModel by viewModels()

    private val navController by lazy { NavHostFragment.findNavController(this) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bindingOrNull = FragmentForSchoolClassRoomBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be collected while the fragment
        // instance itself stays alive, for example on the back stack.
        bindingOrNull = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // クラスルーム情報取得
        viewModel.myClassInfo()


        binding.closeButton.setOnClickListener {
            requireActivity().finish()
        }

        // Nested scrolling is off and change animations are disabled, so rows updated through
        // setClassRooms redraw in place without a cross-fade.
        binding.classRoomRecyclerView.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = classRoomAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // タップされても何もしない
        binding.clickBlockingView.setOnClickListener {
        }

        // Each new list replaces the adapter contents. The lambda passed along is the callback the
        // adapter invokes, and it only asks for confirmation; the actual signOut runs from the
        // positive button.
        viewModel.schoolsLiveData.observe(viewLifecycleOwner) {
            classRoomAdapter.setClassRooms(it) {
                MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialogTheme)
                    .setTitle(getString(R.string.logout_confirmation_dialog_title))
                    .setMessage(getString(R.string.logout_confirmation_dialog_message))
                    .setPositiveButton(getString(R.string.logout_confirmation_dialog_positive_button)) { e, o ->
                        viewModel.signOut()
                    }
                    .setNegativeButton(getString(R.string.logout_confirmation_dialog_negative_button), null)
                    .show()
            }
        }

        // The safe cast means nothing happens when the host is not a LoginActivity.
        viewModel.signOutResultLiveData.observe(viewLifecycleOwner) {
            (requireActivity() as? LoginActivity)?.onAccountChanged()
        }

        // A fetch failure is not retried here: the user gets a long toast and the whole activity
        // closes.
        viewModel.retryEventLiveData.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), getString(R.string.login_toast_message_when_classrooms_failed_to_fetch), Toast.LENGTH_LONG).show()
            activity?.finish()
        }
    }
}
