/*
 * Lists a provider's bookings, showing the customer's name, a date and the service name. Only each
 * row's details button responds to taps. The button passes its booking and position to the
 * listener given at construction. addList replaces all the data and redraws every row. The date
 * shown depends on whether the booking is scheduled. Each button carries its row position in its
 * tag, and the click handler reads it back.
 */
package com.synelix.getafix.adapter

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synelix.getafix.R
import com.synelix.getafix.pojo.MyProviderBooking
import com.synelix.getafix.utils.getDate

class MyBookingAdapter(private var listener: OnItemClick?) :
        RecyclerView.Adapter<MyBookingAdapter.AvailableViewHolder>() {

    /**
     * Filled only through addList, which copies the caller's elements.
     */
    private val list = ArrayList<MyProviderBooking>()
    interface OnItemClick {
        fun onClick(bean: MyProviderBooking, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.inflate_my_booking, parent, false)
        return AvailableViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AvailableViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // The last row gets type 2 and all others type 1. With 5 items, position 4 is type 2.
        // onCreateViewHolder ignores the type, so both inflate the same layout, but they are
        // recycled in separate pools.
        return if (itemCount - 1 == position) 2 else 1
    }

    inner class AvailableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        init {
            // Attached to the button rather than the row, so taps elsewhere on the row do nothing.
            itemView.findViewById<AppCompatButton>(R.id.btn_details).setOnClickListener(this)
        }

        fun onBind(position: Int) {
            // Refreshed on every bind so that a recycled button reports its current position.
            itemView.findViewById<AppCompatButton>(R.id.btn_details).tag = position
            val mBean = list[position]

            itemView.findViewById<AppCompatTextView>(R.id.tvName).text = mBean.user.name

            // A scheduled booking shows its scheduled time. Any other is_scheduled value shows the
            // date the booking was added. Both use the same day/month/year, 12-hour pattern.
            if (mBean.is_scheduled == "1") {
                itemView.findViewById<AppCompatTextView>(R.id.myBookingtvDate).text = getDate(mBean.scheduled_time, "dd/MM/yyyy hh:mm a")
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.myBookingtvDate).text = getDate(mBean.added_date, "dd/MM/yyyy hh:mm a")
            }
            // Selecting the text view is what lets a marquee ellipsize scroll, if the layout uses
            // one.
            itemView.findViewById<AppCompatTextView>(R.id.tvService).isSelected = true
            itemView.findViewById<AppCompatTextView>(R.id.tvService).text = "" + mBean.service.service_name
        }

        override fun onClick(v: View) {
            if (listener != null)
                // The position comes from the button's tag set in onBind.
                listener?.onClick(list[v.tag as Int], v.tag as Int)
        }
    }

    fun addList(newList: ArrayList<MyProviderBooking>) {
        // Clears first, so an empty newList leaves no rows.
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }
}
