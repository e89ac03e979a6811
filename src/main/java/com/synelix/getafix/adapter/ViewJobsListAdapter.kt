/*
 * Shows provider orders in a RecyclerView, one inflate_view_jobs row per order with the user's
 * name and image and the order's added date and time. addList swaps in a whole new list and
 * redraws. Each holder binds from the shared list by position and passes taps to the optional
 * OnItemClick listener with that row's order, position and view.
 */
package com.synelix.getafix.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.synelix.getafix.R
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.utils.getDate
import kotlinx.android.synthetic.main.inflate_view_jobs.view.*

import com.bumptech.glide.request.RequestOptions

class ViewJobsListAdapter(private var listener: OnItemClick?) : RecyclerView.Adapter<ViewJobsListAdapter.ViewJobsHolder>() {

    /**
     * Owned by the adapter and changed only through addList, so holders can index into it by
     * adapter position.
     */
    private val list = ArrayList<ProviderOrderList>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewJobsHolder {
        return ViewJobsHolder(LayoutInflater.from(parent.context).inflate(R.layout.inflate_view_jobs, parent, false))
    }

    override fun onBindViewHolder(jobsHolder: ViewJobsHolder, position: Int) {
        jobsHolder.onBind(position)
    }

    override fun getItemCount() = list.size

    /**
     * The last row reports type 2 and every other row type 1; with five items, position 4 gives 2
     * and positions 0 to 3 give 1.
     */
    override fun getItemViewType(position: Int) = if (itemCount - 1 == position) 2 else 1

    fun addList(newList: ArrayList<ProviderOrderList>) {
        this.list.clear()
        this.list.addAll(newList)
        notifyDataSetChanged()
    }

    interface OnItemClick {
        fun onClick(bean: ProviderOrderList, position: Int, v: View)
    }

    inner class ViewJobsHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        init {
            v.setOnClickListener(this)
        }

        fun onBind(pos: Int) {
            // Stores the position on the row view so onClick can find the order; it is rewritten
            // on every bind, so a recycled view reports its current row.
            itemView.tag = pos
            val bean = list[pos]
            // user and added_date must be non-null here, or the !! throws during binding.
            itemView.tvName.text = bean.user!!.name
            itemView.tvDate.text = getDate(bean.added_date!!)
            itemView.tvTime.text = getTime(bean.added_date!!)

            Glide.with(itemView.context).applyDefaultRequestOptions(RequestOptions()
                    .placeholder(R.drawable.comments_user_img_placeholder))
                    .load(bean.user!!.image).into(itemView.ivJobs)

        }

        @SuppressLint("SimpleDateFormat")
        private fun getTime(timeStamp: String) = timeStamp.getDate("hh:mm a")

        @SuppressLint("SimpleDateFormat")
        private fun getDate(timeStamp: String) = timeStamp.getDate("dd-MM-yyyy")

        override fun onClick(v: View) {
            listener?.onClick(list[v.tag as Int], v.tag as Int, v)
        }
    }
}
