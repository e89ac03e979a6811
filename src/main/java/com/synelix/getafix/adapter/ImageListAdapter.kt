/*
 * Shows service images, each loaded by Glide with the round app icon as a placeholder until the
 * image arrives. The adapter uses the list passed in directly rather than a copy, so clear()
 * empties the caller's list too. All rows share one click listener, which tells rows apart by the
 * position stored in each row view's tag.
 */
package com.synelix.getafix.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelix.getafix.R
import com.synelix.getafix.pojo.ServiceImage

class ImageListAdapter(private var lists: MutableList<ServiceImage>, private val clickListener: View.OnClickListener) :
        RecyclerView.Adapter<ImageListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.inflate_image, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rewritten on every bind so that the shared listener sees the row's current position
        // after recycling.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(clickListener)
        Glide
                .with(holder.itemView.context)
                .applyDefaultRequestOptions(RequestOptions()
                        .placeholder(R.mipmap.ic_appicon_circle))
                .load(lists[position].image)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivViewImage))
    }

    override fun getItemCount() = lists.size
    /**
     * True when at least one image is held. An empty list gives false.
     */
    fun isVisible(): Boolean {
        return itemCount > 0
    }

    /**
     * Empties the shared list but does not notify the RecyclerView.
     */
    fun clear() {
        lists.clear()
    }
}
