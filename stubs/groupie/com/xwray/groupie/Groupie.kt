// Stand-in for Groupie, which no registry here serves: the members that the app calls, on a real RecyclerView.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class GroupieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

abstract class Item<VH : RecyclerView.ViewHolder> {
    abstract fun getLayout(): Int
    abstract fun getId(): Long
    abstract fun bind(viewHolder: VH, position: Int)
    open fun hasSameContentAs(other: Item<*>) = equals(other)
}

class GroupAdapter : RecyclerView.Adapter<GroupieViewHolder>() {
    private val items = mutableListOf<Item<GroupieViewHolder>>()
    private var onItemClick: (Item<*>, View) -> Unit = { _, _ -> }

    /**
     * This stub always refreshes the whole list with notifyDataSetChanged, whereas Groupie rejects
     * null groups and notifies only the inserted range.
     */
    fun addAll(groups: Collection<Item<GroupieViewHolder>>) {
        items.addAll(groups)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Item<*>, View) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getLayout()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GroupieViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: GroupieViewHolder, position: Int) {
        items[position].bind(holder, position)
        holder.itemView.setOnClickListener { onItemClick(items[position], it) }
    }
}
