/*
 * An empty list row whose layout alone supplies the gap. It binds nothing, and any two spacers
 * count as the same item.
 */
package ui.onboarding.items

import android.view.View
import app.databinding.SpacerBinding
import com.xwray.groupie.Item
import com.xwray.groupie.viewbinding.BindableItem
import link.prirovex.mikanandroid.LayoutResources

class SpacerItem(
    id: Long
) : BindableItem<SpacerBinding>() {
    override fun initializeViewBinding(
        view: View
    ): SpacerBinding {
        return SpacerBinding.bind(view)
    }

    override fun getLayout(): Int {
        return LayoutResources.spacer
    }

    override fun isSameAs(
        other: Item<*>
    ): Boolean {
        // Matches on type only, so every SpacerItem counts as the same item as any other.
        return other is SpacerItem
    }

    override fun bind(viewBinding: SpacerBinding, i: Int) {
    }
}
