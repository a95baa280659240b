/*
 * Describes one entry in a document outline tree: a title, color, style, expanded flag, optional
 * action and description, and child entries. The constructor is private, so instances come only
 * from the nested Builder. The Builder starts from black, style 0, collapsed, no action, no
 * description and no children. Each setter returns the same Builder so that calls can be chained
 * before build().
 */
package com.pspdfkit.document

import actions.AdditionalAction
import android.graphics.Color
import com.pspdfkit.internal.wn

open class OutlineElement private constructor(
    val title: String,
    val color: Int,
    val style: Int,
    val expanded: Boolean,
    val action: AdditionalAction?,
    val description: String?,
    val children: List<OutlineElement>
) {
    /**
     * Only title, color, style and action are compared, so two elements that differ only in
     * expanded state, description or children are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OutlineElement) return false

        if (color != other.color) return false
        if (style != other.style) return false
        if (action != other.action) return false
        return title == other.title
    }

    /**
     * Uses the usual multiply-by-31 fold over the same four fields that equals compares. A null
     * action adds 0.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + color
        result = 31 * result + style
        result = 31 * result + (action?.hashCode() ?: 0)
        // Only the fields compared in equals contribute to the hash, keeping it consistent
        // with equals.
        return result
    }

    override fun toString(): String =
        "OutlineElement{action=$action, title='$title', color=$color, style=$style}"

    /**
     * The title is fixed when the Builder is created. Every other field can be set any number of
     * times, and the last call wins.
     */
    class Builder(private val title: String) {
        private var color = Color.BLACK
        private var style = 0
        private var expanded = false
        private var action: AdditionalAction? = null
        private var description: String? = null
        private var children: List<OutlineElement> = emptyList()

        init {
            wn.a(title, "title")
        }

        fun setColor(color: Int): Builder {
            this.color = color
            return this
        }

        fun setStyle(style: Int): Builder {
            this.style = style
            return this
        }

        fun setExpanded(expanded: Boolean): Builder {
            this.expanded = expanded
            return this
        }

        fun setAction(action: AdditionalAction?): Builder {
            this.action = action
            return this
        }

        fun setDescription(description: String?): Builder {
            this.description = description
            return this
        }

        fun setChildren(children: List<OutlineElement>): Builder {
            wn.a(children, "children", null)
            // Copies the caller's list, so later changes to that list do not reach elements built
            // afterwards.
            this.children = ArrayList(children)
            return this
        }

        /**
         * Each call creates a new element from the current settings. Elements built without a new
         * setChildren call share the same children list instance.
         */
        fun build() = OutlineElement(
            title = title,
            color = color,
            style = style,
            expanded = expanded,
            action = action,
            description = description,
            children = children
        )
    }
}
