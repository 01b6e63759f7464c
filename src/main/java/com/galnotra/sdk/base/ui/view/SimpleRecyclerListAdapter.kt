package com.galnotra.sdk.base.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items shown each in a row of one layout, which [onBindViewHolder] fills; one item id
 * (-1 for none) is the selected one.
 */
class SimpleRecyclerListAdapter<T>(
    private val layoutId: Int,
    private var items: List<T>,
    onBindViewHolder: (SimpleRecyclerListAdapter<T>, RecyclerView.ViewHolder, T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val bind = onBindViewHolder
    private var selectedId = -1L

    fun submitList(list: List<T>) {
        items = list
        notifyDataSetChanged()
    }

    fun getSelectedItemId() = selectedId

    fun setSelectedItemId(id: Long) {
        selectedId = id
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(this, holder, items[position])
}

/** Runs [action] when the view is clicked. */
fun View.doOnClick(action: (View) -> Unit) = setOnClickListener { action(it) }
