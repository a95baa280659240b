package link.prirovex.mikanandroid.legacy.ui.pro

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import databinding.ViewMypagePanelBinding
import link.prirovex.mikanandroid.R

/**
 * Compound view that inflates view_mypage_panel into itself and fills its label, number, unit and
 * container visibility through setValues.
 */
class MyPagePanelView(context: Context, attrs: AttributeSet): FrameLayout(context, attrs) {

  /**
   * Inflated and attached at construction, so the child views exist before any setValues call.
   */
  private val binding: ViewMypagePanelBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_mypage_panel, this, true)


  fun setValues(label: String, value: Int, unit: String, container: Int) {
    with(binding) {
      this.label.text = label
      // The Int is shown as plain decimal text, with no grouping or padding.
      this.value.text = "$value"
      this.unit.text = unit
      // container is applied as a View visibility constant such as View.VISIBLE or View.GONE.
      this.container.visibility = container
    }
  }



}
