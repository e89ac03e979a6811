/*
 * Shows a row of service images. An item flagged upload shows the app icon instead of a picture
 * and never shows a cancel button. Other items load their image and show a cancel button only
 * while isCancel is true. The row, its cancel icon and its image layout all share one click
 * handler, and each carries the row position as a tag from onBind. The listener receives the
 * clicked view so it can tell them apart. addList swaps the data, while addProfileList also
 * changes isCancel before the redraw.
 */
package com.synelix.getafix.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelix.getafix.R
import com.synelix.getafix.pojo.ServiceImage
import kotlinx.android.synthetic.main.inflate_uploadimage.view.*

class UploadImageAdapter(private var isCancel: Boolean, private var listener: OnItemClick?) : RecyclerView.Adapter<UploadImageAdapter.ImageViewHolder>() {
    private val list: ArrayList<ServiceImage> = arrayListOf()


    interface OnItemClick {
        fun onClick(bean: ServiceImage, position: Int, view: View)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder =
            ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.inflate_uploadimage, parent, false))



    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int): Int {
        // Every position reports the same type, the list size minus one; with three images, each
        // row is type 2.
        return itemCount - 1
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
            itemView.ivCancel.setOnClickListener(this)
            itemView.imageLayout.setOnClickListener(this)

        }

        fun onBind(position: Int) {
            itemView.tag = position
            itemView.ivCancel.tag = position
            itemView.imageLayout.tag = position
            val bean = list[position]
            if (bean.upload) {
                // Upload items get the app icon directly and hide the cancel button, whatever
                // isCancel says.
                Glide.with(itemView.context).load(R.mipmap.ic_appicon_circle).into(itemView.ivUploadImage)
                itemView.ivCancel.visibility = View.GONE
            } else {
                if (isCancel && !bean.upload)
                    itemView.ivCancel.visibility = View.VISIBLE
                else
                    itemView.ivCancel.visibility = View.GONE


                // The app icon serves as the placeholder while bean.image loads.
                Glide.with(itemView.context).applyDefaultRequestOptions(
                        RequestOptions().placeholder(R.mipmap.ic_appicon_circle)).load(bean.image).into(itemView.ivUploadImage)
            }
        }

        override fun onClick(v: View) {
            if (listener != null)
                listener?.onClick(list[v.tag as Int], v.tag as Int, v)
        }
    }

    fun addList(newList: ArrayList<ServiceImage>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    fun addProfileList(newList: ArrayList<ServiceImage>, cancel: Boolean){
        list.clear()
        // isCancel is set before notifyDataSetChanged, so the rebinds that follow already see the
        // new value.
        isCancel = cancel
        list.addAll(newList)
        notifyDataSetChanged()
    }
}
