/*
 * Shows sub-categories as rows with a circular image and a name, and reports row taps to an
 * optional listener. addList replaces the whole list and redraws every row. onBind stores each
 * row's position in its view tag, and onClick later reads that tag to look up the tapped item, so
 * a click always resolves against the most recent bind.
 */
package com.synelix.getafix.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelix.getafix.R
import com.synelix.getafix.pojo.SubCategoryListResponse
import kotlinx.android.synthetic.main.inflate_home_adapter.view.*

class SubCategoryAdapter(private var listener: OnItemClick?) : RecyclerView.Adapter<SubCategoryAdapter.CategoryViewHolder>() {
    // Backing data for the rows; only addList changes it, and it replaces the contents rather than
    // appending.
    private val list: ArrayList<SubCategoryListResponse> = arrayListOf()

    interface OnItemClick {
        fun onClick(bean: SubCategoryListResponse, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
            CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.inflate_home_adapter, parent, false))


    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) =
        holder.onBind(position)


    override fun getItemCount() = list.size

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        fun onBind(position: Int) {
            // The tag carries the adapter position to onClick, which receives only the view and
            // has no other way to find the item.
            itemView.tag = position
            val bean = list[position]
            val url = bean.image
            // With an empty image string no Glide load is made and serviceIv is left as it is.
            if (url.isNotEmpty())
                Glide.with(itemView.context).applyDefaultRequestOptions(
                    RequestOptions().circleCrop().placeholder(R.drawable.comments_user_img_placeholder).fitCenter()
                ).load(url).into(itemView.serviceIv)


            itemView.tvCategoryName.text = bean.name
        }

        override fun onClick(v: View) {
            if (listener != null)
                listener?.onClick(list[v.tag as Int], v.tag as Int)
        }
    }

    fun addList(newList: ArrayList<SubCategoryListResponse>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }
}
