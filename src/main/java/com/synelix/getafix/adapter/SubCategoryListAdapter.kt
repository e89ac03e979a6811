/*
 * Lists sub-categories with a name, an image and a checkbox that mirrors each item's isSelected
 * flag, and forwards taps to an optional listener along with the tapped view. The row and its
 * checkbox both carry the row position as a tag set in onBind. onClick uses that tag to find the
 * item, and the listener can tell from the passed view which of the two was tapped. addList
 * replaces the data and redraws all rows.
 */
package com.synelix.getafix.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synelix.getafix.R
import com.synelix.getafix.pojo.SubCategoryListResponse
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.rv_sub_category_list.view.*

class SubCategoryListAdapter(private var listener: OnItemClick?) : RecyclerView.Adapter<SubCategoryListAdapter.CategoryViewHolder>() {

    private val list: ArrayList<SubCategoryListResponse> = arrayListOf()


    interface OnItemClick {
        fun onClick(bean: SubCategoryListResponse, position: Int, v: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rv_sub_category_list, parent, false))


    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) = holder.onBind(position)


    override fun getItemCount() = list.size

    fun addList(newList: ArrayList<SubCategoryListResponse>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
            // The checkbox shares the row's handler; its own tag lets onClick resolve the position
            // whichever view was tapped.
            itemView.serviceChecked.setOnClickListener(this)
        }


        fun onBind(position: Int) {
            itemView.tag = position
            itemView.serviceChecked.tag = position
            val response = list[position]
            itemView.serviceListNameTv.text = response.name
            // The checked state is read from the item on every bind; nothing here writes a tap
            // back into isSelected.
            itemView.serviceChecked.isChecked = response.isSelected
            val url = response.image
            if (url.isNotEmpty())
                Picasso.with(itemView.context).load(url).error(R.mipmap.ic_launcher)
                    .into(itemView.serviceIv)

        }

        override fun onClick(v: View) {
            if (listener != null)
                listener?.onClick(list[v.tag as Int], v.tag as Int, v)
        }
    }
}
