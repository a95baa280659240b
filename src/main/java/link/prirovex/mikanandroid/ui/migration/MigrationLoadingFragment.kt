/*
 * Starts the migration when the fragment is created and shows its progress as a percentage and on
 * a progress bar. It moves to the end screen once progress reaches 100. The view model is scoped
 * to this fragment rather than shared with the activity.
 */
package link.prirovex.mikanandroid.ui.migration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import databinding.FragmentMigrationLoadingBinding

/**
 * 移行処理中のプログレス表示を表示する FragmentView です。
 *
 * 移行処理完了後には、終了の案内画面に遷移をします。終了の案内には、お問い合わせ窓口の案内も含まれています。
 *
 */
class MigrationLoadingFragment : MigrationLoadingBaseFragment() {

    private val viewModel: MigrationViewModel by viewModels()
    private val navController by lazy { NavHostFragment.findNavController(this) }

    private var _binding: FragmentMigrationLoadingBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMigrationLoadingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before any view exists; the progress observer is only attached
        // later, in onViewCreated.
        viewModel.postMigration()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so updates stop after onDestroyView. For example, a value of
        // 100 shows "100%", fills the bar and navigates to the end screen.
        viewModel.progress.observe(viewLifecycleOwner) {
            binding.textDescription.text = "$it%"
            binding.progressBar.progress = it
            if (it >= 100) {
                navController.navigate(MigrationLoadingFragmentDirections.actionMigrationLoadingFragmentToMigrationEndFragment())
            }
        }

    }
}
