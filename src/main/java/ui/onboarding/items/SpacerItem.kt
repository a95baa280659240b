package ui.onboarding.items

import android.view.View
import app.databinding.SpacerBinding
import ba.h_2
import ca.a_2
import link.prirovex.mikanandroid.LayoutResources

class SpacerItem(
    id: Long
) : a_2<SpacerBinding>() {
    override fun x(
        view: View
    ): SpacerBinding {
        return SpacerBinding.bind(view)
    }

    override fun i(): Int {
        return LayoutResources.spacer
    }

    override fun p(
        other: h_2<*>
    ): Boolean {
        // Any other SpacerItem counts as the same item, so spacers are never told apart by
        // position or id.
        return other is SpacerItem
    }

    /**
     * Left empty because a spacer has nothing to bind.
     */
    override fun t(viewBinding: SpacerBinding, i: Int) {
    }
}
