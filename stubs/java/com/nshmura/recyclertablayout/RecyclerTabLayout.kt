// Stand-in for RecyclerTabLayout (com.nshmura:recyclertablayout, served by no registry here): a horizontal row of
// tabs, one per page of the ViewPager it is set up with, titled by the pager adapter's page titles; the current
// page's tab is marked and kept in view, and a tab tapped shows its page. Only the members the project calls.
package com.nshmura.recyclertablayout

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

class RecyclerTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var pager: ViewPager? = null
    private val tabs = TabAdapter()
    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            tabs.notifyDataSetChanged()
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = tabs
    }

    fun setUpWithViewPager(viewPager: ViewPager?) {
        pager = viewPager ?: return
        viewPager.adapter?.registerDataSetObserver(observer)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabs.notifyDataSetChanged()
                scrollToPosition(position)
            }
        })
        tabs.notifyDataSetChanged()
    }

    private inner class TabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = pager?.adapter?.count ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val tab = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setPadding(32, 16, 32, 16)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            return object : RecyclerView.ViewHolder(tab) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tab = holder.itemView as TextView
            val pager = pager ?: return
            tab.text = pager.adapter?.getPageTitle(position)
            val selected = position == pager.currentItem
            tab.isSelected = selected
            tab.setTextColor(if (selected) Color.BLACK else Color.GRAY)
            tab.setOnClickListener { pager.currentItem = position }
        }
    }
}
