/*
 * Shows provider orders in a RecyclerView, one inflate_order row per entry, and reports taps back
 * through OnItemClick. addList replaces the whole backing list and triggers a full rebind. Each
 * bind writes the row position into the tags of the row and its three tappable views, and the
 * shared click handler reads that tag to find the order. The orderType given at construction
 * decides, for every row alike, whether a coloured status label or a status icon is shown.
 */
package com.synelix.getafix.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synelix.getafix.R
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.utils.getDate
import kotlinx.android.synthetic.main.inflate_order.view.*

class OrderAdapter(
        private var orderType: String,
        private var listener: OrderAdapter.OnItemClick?)
    : RecyclerView.Adapter<OrderAdapter.AvailableViewHolder>() {
    // Changed only by addList, which fills this list with the given elements instead of keeping
    // the caller's list object.
    private val list = ArrayList<ProviderOrderList>()

    interface OnItemClick {
        fun onClick(bean: ProviderOrderList, position: Int, v: View)
    }


    // The last row gets its own view type.
    override fun getItemViewType(position: Int): Int {
        // With five rows, position 4 yields 2 and positions 0 to 3 yield 1; an empty list makes
        // itemCount - 1 equal -1, which matches no position.
        return if (itemCount - 1 == position) {
            2
        } else {
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.inflate_order, parent, false)
        return AvailableViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrderAdapter.AvailableViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun addList(newList: List<ProviderOrderList>) {
        this.list.clear()
        this.list.addAll(newList)
        // The full refresh rebinds every visible row, which rewrites the position tags so clicks
        // keep pointing into the new list.
        notifyDataSetChanged()
    }

    inner class AvailableViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        // Each clickable view carries its row position in its tag.
        override fun onClick(v: View) {
            if (listener != null)
                // A null listener turns taps into no-ops; the same handler serves the row, the
                // status icon, the location icon and the details button, and the caller tells them
                // apart by v.
                listener?.onClick(list[v.tag as Int], v.tag as Int, v)
        }

        init {
            itemView.setOnClickListener(this)
            itemView.ivStatus.setOnClickListener(this)
            itemView.ivLocation.setOnClickListener(this)
            itemView.btn_details.setOnClickListener(this)
        }

        fun onBind(position: Int) {
            itemView.tag = position
            itemView.ivStatus.tag = position
            itemView.ivLocation.tag = position
            itemView.btn_details.tag = position

            val list1 = list[position]
            itemView.tvOrderId.text = list1.id
            itemView.tvUserName.text = list1.user.name


            // is_scheduled is compared as the text "1": scheduled orders show scheduled_time, and
            // any other value shows added_date, both with the same day/month/year 12-hour pattern.
            if (list1.is_scheduled == "1") {
                itemView.tvDate.text = list1.scheduled_time.getDate("dd/MM/yyyy hh:mm a")
            } else {
                itemView.tvDate.text = list1.added_date.getDate("dd/MM/yyyy hh:mm a")
            }

            // orderType is matched against localized resource strings, so the caller must pass
            // exactly getString(R.string.completed) or getString(R.string.cancelled) to get those
            // styles; any other value, such as an ongoing type, shows the status icon instead.
            when (orderType) {
                itemView.context.getString(R.string.completed) -> {
                    itemView.ivStatus.visibility = View.GONE
                    itemView.tvStatus.visibility = View.VISIBLE
                    itemView.tvStatus.text = itemView.context.getString(R.string.completed)
                    itemView.tvStatus.setTextColor(itemView.context.resources.getColor(R.color.green))

                }
                itemView.context.getString(R.string.cancelled) -> {
                    itemView.ivStatus.visibility = View.GONE
                    itemView.tvStatus.visibility = View.VISIBLE
                    itemView.tvStatus.text = itemView.context.getString(R.string.cancelled)
                    itemView.tvStatus.setTextColor(itemView.context.resources.getColor(R.color.red))

                }
                else -> {
                    itemView.ivStatus.visibility = View.VISIBLE
                    itemView.tvStatus.visibility = View.GONE
                }
            }
        }
    }
}
