// Stand-in for the com.fhs.rvlib RecyclerView helpers (not served): the members this app calls.
package com.fhs.rvlib

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class RvComboAdapter {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setText(id: Int, text: CharSequence?) = apply { itemView.findViewById<TextView>(id).text = text }
    }
}
