/*
 * Binds the given list into item_mcpe rows, showing the name, the first image through Glide, and
 * one of two action icons. Clicks go to the listeners that the screen registers through the three
 * setter methods, and each listener receives the row's item.
 */
package com.ez.modmaster.ui.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ez.modmaster.R
import com.ez.modmaster.dto.model.MCPEItem

/**
 * One row per item. With isNative the row shows the remove control (the favourites list) instead
 * of the favourite heart.
 */
class ItemAdapter(
    private val arrayList: ArrayList<MCPEItem>,
    private val isNative: Boolean
) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

    /**
     * Listeners start as null, so a click before one is set does nothing. Clicks read these fields
     * at click time, so a listener set later also covers rows that are already bound.
     */
    private var onItemClick: ((MCPEItem) -> Unit)? = null
    private var onItemFavouriteSelected: ((MCPEItem) -> Unit)? = null
    private var onRemoveItemFavorite: ((MCPEItem) -> Unit)? = null

    fun onItemClick(listener: (MCPEItem) -> Unit) {
        onItemClick = listener
    }

    fun onItemFavouriteSelected(listener: (MCPEItem) -> Unit) {
        onItemFavouriteSelected = listener
    }

    fun onRemoveItemFavorite(listener: (MCPEItem) -> Unit) {
        onRemoveItemFavorite = listener
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgItem: ImageView = view.findViewById(R.id.imgItem)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val imgFavourite: ImageView = view.findViewById(R.id.imgFavourite)
        val imgRemove: ImageView = view.findViewById(R.id.imgRemove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mcpe, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = arrayList[position]
        holder.tvName.text = item.name
        // Only the first image is shown; a null or empty list passes null to Glide.
        Glide.with(holder.imgItem).load(item.image?.firstOrNull()).into(holder.imgItem)
        // Both icons are set on every bind because recycled rows keep whatever visibility they had
        // before.
        holder.imgFavourite.visibility = if (isNative) View.GONE else View.VISIBLE
        holder.imgRemove.visibility = if (isNative) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
        holder.imgFavourite.setOnClickListener { onItemFavouriteSelected?.invoke(item) }
        holder.imgRemove.setOnClickListener { onRemoveItemFavorite?.invoke(item) }
    }

    /**
     * The adapter keeps the list it was given, not a copy, so changes made elsewhere appear only
     * after the caller notifies the adapter.
     */
    override fun getItemCount() = arrayList.size
}
