/*
 * Shows one tag name in a list item; unless plain is set, a name containing TOEIC gets a
 * registered-trademark sign appended.
 */
package app.ui.items

import android.view.View
import app.databinding.TextViewBinding
import com.xwray.groupie.Item
import com.xwray.groupie.viewbinding.BindableItem
import link.mikan.mikanandroid.R

class TagItem(
    private val tagName: String,
    private val plain: Boolean
) : BindableItem<TextViewBinding>() {

    override fun getLayout(): Int = R.layout.tag_item

    /**
     * Any two TagItems count as the same content, since neither tagName nor plain is compared.
     */
    override fun hasSameContentAs(other: Item<*>): Boolean {
        if (this === other) return true
        return other is TagItem
    }

    override fun bind(viewBinding: TextViewBinding, position: Int) {
        if (plain) {
            viewBinding.label.text = tagName
        } else {
            // The check is case-sensitive: "TOEIC L&R" becomes "TOEIC L&R®", while "toeic" stays
            // unchanged.
            viewBinding.label.text = if (tagName.contains("TOEIC")) {
                "$tagName\u00ae"
            } else {
                tagName
            }
        }
    }

    override fun initializeViewBinding(view: View): TextViewBinding {
        return TextViewBinding.bind(view)
    }
}
