// Stand-in for the com.fhs.rvlib RecyclerView helpers (not served): the members this app calls.
package com.fhs.rvlib

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewAdapterFactory {

    /** Sets up a RecyclerView with a layout manager and the one adapter that the listener adds. */
    class Builder(private val context: Context) {
        private var layoutManager: RecyclerView.LayoutManager? = null
        private var noAnim = false
        private var listener: ((MutableList<MultilItemAdapter<*>>) -> Unit)? = null
        private var recyclerView: RecyclerView? = null

        fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) = apply { this.layoutManager = layoutManager }

        fun closeAllAnim() = apply { noAnim = true }

        fun setOnCreateAdaptersListener(listener: (MutableList<MultilItemAdapter<*>>) -> Unit) =
            apply { this.listener = listener }

        fun attachToRecyclerView(recyclerView: RecyclerView) = apply { this.recyclerView = recyclerView }

        fun build() {
            val rv = recyclerView!!
            rv.layoutManager = layoutManager ?: LinearLayoutManager(context)
            if (noAnim) rv.itemAnimator = null
            val adapters = mutableListOf<MultilItemAdapter<*>>()
            listener?.invoke(adapters)
            rv.adapter = adapters.single()
        }
    }
}
