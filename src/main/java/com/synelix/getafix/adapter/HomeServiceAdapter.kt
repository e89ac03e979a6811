/*
 * Shows services in a RecyclerView, each row with a circle-cropped image and a name, and passes a
 * tapped row's item and position to the listener given at construction. The adapter keeps its own
 * list, which only addList fills: addList replaces the whole contents and redraws every row.
 * During binding each row stores its position in the row view's tag. The click handler reads that
 * tag back to find the item, so taps always match the data last bound.
 */
package com.synelix.getafix.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelix.getafix.R
import com.synelix.getafix.pojo.ServiceListResponse

class HomeServiceAdapter(private var listener: OnItemClick?) :
        RecyclerView.Adapter<HomeServiceAdapter.CategoryViewHolder>() {

    /**
     * Owned by the adapter and changed only by addList, so outside changes to a caller's list
     * never reach the rows.
     */
    private val list = ArrayList<ServiceListResponse>()
    interface OnItemClick {
        fun onClick(bean: ServiceListResponse, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.inflate_home_adapter, parent, false)
        return CategoryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        init {
            itemView.setOnClickListener(this)

        }

        fun onBind(position: Int) {
            // Set on every bind, so a recycled row reports its current position rather than the
            // one it showed before.
            itemView.tag = position
            val mBean = list[position]
            val image = mBean.image
            // An empty image string skips loading entirely.
            if (image.isNotEmpty())
            Glide
                    .with(itemView.context)
                    .applyDefaultRequestOptions(RequestOptions().circleCrop().placeholder(R.drawable.comments_user_img_placeholder).fitCenter())
                    .load(image)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.serviceIv))
            else
                // A recycled row drops its earlier load, and shows the placeholder again.
                Glide.with(itemView.context).clear(itemView.findViewById<AppCompatImageView>(R.id.serviceIv))
            itemView.findViewById<AppCompatTextView>(R.id.tvCategoryName).text = mBean.name
        }

        override fun onClick(v: View) {
            // With no listener, taps are ignored.
            if (listener != null)
                listener?.onClick(list[v.tag as Int], v.tag as Int)
        }
    }

    /**
     * Copies the elements, so later changes to newList itself are not seen. An empty newList
     * leaves no rows.
     */
    fun addList(newList: ArrayList<ServiceListResponse>) {
        list.clear()
        list.addAll(newList)
        // Rebinds every visible row, because the adapter does not track which items changed.
        notifyDataSetChanged()
    }

}
