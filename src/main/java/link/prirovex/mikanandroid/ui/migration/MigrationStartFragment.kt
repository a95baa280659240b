/*
 * Shows the explanation before migration and a start button that navigates to the loading screen,
 * which is where the migration begins. The button listener is set in each onStart, while the
 * binding is valid.
 */
package link.prirovex.mikanandroid.ui.migration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import databinding.FragmentMigrationStartBinding

/**
 * 移行処理を開始する前の説明と開始ボタンを表示する FragmentView です。
 *
 * 開始ボタンを押すと、 MigrationLoadingFragment に遷移をします。
 *
 */
class MigrationStartFragment : Fragment() {

    /**
     * Resolved on first use, which is a button tap made after the fragment is attached inside its
     * NavHost.
     */
    private val navController by lazy { NavHostFragment.findNavController(this) }

    private var _binding: FragmentMigrationStartBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMigrationStartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        binding.buttonStart.setOnClickListener {
            navController.navigate(MigrationStartFragmentDirections.actionMigrationStartFragmentToMigrationLoadingFragment())
        }
    }
}
