/*
 * RecyclerView adapter for a user's orders in one tab, chosen by orderType, which is compared with
 * the upcomming and completed string resources. Each holder registers itself as click handler for
 * the row, the cancel button and the details icon when created. onBind tags those views with the
 * position. A click reads that tag and forwards the order, the position, the clicked view and
 * orderType to OnItemClick. addList replaces the data and redraws all rows.
 */
package com.synelix.getafix.adapter

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synelix.getafix.R
import com.synelix.getafix.pojo.OrderList
import com.synelix.getafix.utils.getDate
import com.synelix.getafix.utils.gone

class UserOrderAdapter(private var orderType: String, private var listener: OnItemClick?) :
    RecyclerView.Adapter<UserOrderAdapter.AvailableViewHolder>() {
    /**
     * Only the last position gets CLIENT_VIEW_TYPE: with 3 items, position 2 returns 2 and
     * positions 0 and 1 return 1. onCreateViewHolder ignores viewType, so both types inflate the
     * same layout.
     */
    private val COMPANY_VIEW_TYPE = 1
    private val CLIENT_VIEW_TYPE = 2
    private val list = arrayListOf<OrderList>()

    fun addList(newList: List<OrderList>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (itemCount - 1 == position) CLIENT_VIEW_TYPE else COMPANY_VIEW_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.inflate_orderlist, parent, false)
        return AvailableViewHolder(view)
    }

    override fun onBindViewHolder(holder: AvailableViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Declared inner so it can read the adapter's list, orderType and listener.
     */
    inner class AvailableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<AppCompatButton>(R.id.btnCancel).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.orderDetails).setOnClickListener(this)
        }

        fun onBind(position: Int) {
            itemView.tag = position
            itemView.findViewById<AppCompatButton>(R.id.btnCancel).tag = position
            itemView.findViewById<AppCompatImageView>(R.id.orderDetails).tag = position
            val bean = list[position]
            itemView.findViewById<AppCompatTextView>(R.id.tvName).text = bean.provider?.name

            // Scheduled orders ("1") show scheduled_time and all others show added_date, both
            // formatted by getDate with the same pattern.
            if (bean.is_scheduled == "1") {
                itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                    getDate(bean.scheduled_time, "dd/MM/yyyy hh:mm a")
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                    getDate(bean.added_date, "dd/MM/yyyy hh:mm a")
            }

            // orderType must hold the localized text of these resources, or the final branch hides
            // the button.
            if (orderType == itemView.context.getString(R.string.upcomming)) {
                itemView.findViewById<AppCompatButton>(R.id.btnCancel).visibility = View.VISIBLE
            } else if (orderType == itemView.context.getString(R.string.completed)) {
                // A completed order without feedback reuses the cancel button as a feedback
                // button. Both cases share one view id, so the listener tells them apart by
                // orderType.
                if (bean.feedback == "") {
                    itemView.findViewById<AppCompatButton>(R.id.btnCancel).text =
                        itemView.context.getString(R.string.feedback)
                    itemView.findViewById<AppCompatButton>(R.id.btnCancel).visibility = View.VISIBLE
                } else itemView.findViewById<AppCompatButton>(R.id.btnCancel).visibility = View.GONE
            } else
                itemView.findViewById<AppCompatButton>(R.id.btnCancel).gone()
        }

        /**
         * The position comes from the tag set in onBind, and the click is dropped when no listener
         * was given.
         */
        override fun onClick(v: View) {
            if (listener != null)
                listener?.onClick(list[v.tag as Int], v.tag as Int, v, orderType)
        }
    }

    /**
     * Callback that receives the clicked order, its position, the view that was hit and this
     * adapter's orderType.
     */
    interface OnItemClick {
        fun onClick(bean: OrderList, position: Int, view: View, orderType: String)
    }
}
