// Stand-in for the com.fhs.rvlib RecyclerView helpers (not served): the members this app calls.
package com.fhs.rvlib

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** An adapter over [data]; each position's view type and item layout come from the subclass. */
abstract class MultilItemAdapter<T> : RecyclerView.Adapter<RvComboAdapter.ViewHolder>() {
    var data: List<T> = emptyList()
        private set

    fun setDataList(list: List<T>) {
        data = list
        notifyDataSetChanged()
    }

    abstract fun getItemLayoutIds(i: Int): Int

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RvComboAdapter.ViewHolder {
        val position = (0 until itemCount).first { getItemViewType(it) == viewType }
        return RvComboAdapter.ViewHolder(
            LayoutInflater.from(parent.context).inflate(getItemLayoutIds(position), parent, false)
        )
    }

    /** An item's click listener for [adapter]. */
    abstract class ItemClickListener(val adapter: MultilItemAdapter<*>) : View.OnClickListener {
        override fun onClick(v: View) = onClickSafe(v)

        abstract fun onClickSafe(view: View)
    }
}
