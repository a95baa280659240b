package link.prirovex.mikanandroid.ui.pro

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.databinding.CardTextBinding

class MyPagePanelView : FrameLayout {

    private val binding: CardTextBinding

    /**
     * The card layout is inflated into this frame once, and the binding holds its views for this
     * view's lifetime.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = CardTextBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /** One figure of the learning history: its title, value and unit; [badgeVisibility] shows the record mark. */
    fun setData(title: String, value: Int, unit: String, badgeVisibility: Int) {
        binding.titleText.text = title
        binding.bodyText.text = value.toString()
        binding.footerText.text = unit
        binding.subtitleText.visibility = badgeVisibility
    }
}
