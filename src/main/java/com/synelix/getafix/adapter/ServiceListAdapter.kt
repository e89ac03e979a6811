/*
 * Lists services in a RecyclerView, each row showing a service name and an image loaded with
 * Picasso, and passes taps to OnItemClick with the tapped service and its position. addList swaps
 * in a new set of services and rebinds everything. onBind stores the row position in the item
 * view's tag, which the click handler uses to look the service up again.
 */
package com.synelix.getafix.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synelix.getafix.R
import com.synelix.getafix.pojo.ServiceListResponse
import com.squareup.picasso.Picasso

class ServiceListAdapter(private var listener: ServiceListAdapter.OnItemClick?)
    : RecyclerView.Adapter<ServiceListAdapter.CategoryViewHolder>() {
    /**
     * Filled only by addList, which copies the given elements into this list.
     */
    private val list = ArrayList<ServiceListResponse>()


    interface OnItemClick {
        fun onClick(bean: ServiceListResponse, position: Int, v: View)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.rv_service_service_list, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun addList(newList: ArrayList<ServiceListResponse>) {
        this.list.clear()
        this.list.addAll(newList)
        // Rebinding every row also refreshes each position tag after the list is replaced.
        notifyDataSetChanged()
    }

    inner class CategoryViewHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {


        // The row position is kept in the item view's tag.
        override fun onClick(v: View) {
            if (listener != null)
                // With a null listener a tap does nothing.
                listener?.onClick(list[v.tag as Int], v.tag as Int, v)

        }

        init {
            itemView.setOnClickListener(this)

        }


        fun onBind(position: Int) {
            itemView.tag = position
            val bean = list[position]
            val viewById = itemView.findViewById<AppCompatTextView>(R.id.serviceListNameTv)
            viewById.setText(bean.name)
            val image = bean.image
            // An empty image string loads nothing: a recycled row drops its pending load and shows
            // the app icon again. If a non-empty URL fails to load, the launcher icon is shown
            // instead.
            if (image.length > 0) {
                // Loading into a view replaces any earlier Picasso request for that same view, so
                // a recycled row does not end up showing the previous row's image.
                val error = Picasso.with(itemView.context).load(image).error(R.mipmap.ic_launcher)
                error.into(itemView.findViewById<AppCompatImageView>(R.id.serviceIv))
            } else {
                Picasso.with(itemView.context).cancelRequest(itemView.findViewById<AppCompatImageView>(R.id.serviceIv))
                itemView.findViewById<AppCompatImageView>(R.id.serviceIv).setImageResource(R.mipmap.ic_appicon_circle)
            }
        }
    }
}
