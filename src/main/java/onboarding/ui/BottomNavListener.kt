/*
 * Forwards bottom navigation item selection to
 * RequestShowMeaningState.handleNavigationItemSelected with the view, fragment manager, tab ids,
 * selected tag and two refs given at construction. The refs are mutable holders, so the handler
 * can update the selected index and change flag in ways the listener's creator also sees.
 */
package onboarding.ui

import android.util.SparseArray
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlin.jvm.internal.Ref

/**
 * ボトムナビゲーションのアイテム選択リスナー
 */
class BottomNavListener(
    val navigationView: BottomNavigationView,
    val fragmentManager: FragmentManager,
    val tabIds: SparseArray<*>,
    val selectedIndexRef: Ref.ObjectRef<*>,
    val selectedTag: String?,
    val changeFlag: Ref.BooleanRef,
) : BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * ボトムナビゲーションのアイテム選択時の処理
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The Boolean returned here goes back to the view, and true marks the tapped item as
        // selected.
        return RequestShowMeaningState.handleNavigationItemSelected(
            navigationView,
            fragmentManager,
            tabIds,
            selectedIndexRef,
            selectedTag,
            changeFlag,
            item
        )
    }
}
