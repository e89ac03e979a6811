/*
 * Shows a list of NeedHlpList entries in a RecyclerView, one inflate_need_help row each, and
 * reports taps back through OnItemClick. addList replaces the backing list and triggers a full
 * rebind. onBindViewHolder passes the position to the holder, which fills the row and writes that
 * position into the view tags. A later tap reads the tag back to find the entry, so a row must be
 * bound before its clicks can be handled.
 */
package com.synelix.getafix.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synelix.getafix.R
import com.synelix.getafix.pojo.NeedHlpList

class NeedHelpAdapter(
    private var listener: OnItemClick?
) : RecyclerView.Adapter<NeedHelpAdapter.AvailableViewHolder>() {

    private val list: ArrayList<NeedHlpList> = ArrayList()

    interface OnItemClick {
        fun onClick(
            bean: NeedHlpList,
            position: Int,
            v: View
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AvailableViewHolder {
        return when (viewType) {
            else -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.inflate_need_help,
                            parent,
                            false
                        )
                AvailableViewHolder(
                    view
                )
            }
        }
    }

    override fun onBindViewHolder(
        holder: AvailableViewHolder,
        position: Int
    ) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // The last position gets type 2 and every other position gets 1; with 3 items, positions 0
        // and 1 give 1 and position 2 gives 2. onCreateViewHolder inflates the same layout for
        // either type.
        return if (itemCount - 1 == position) 2 else 1
    }

    inner class AvailableViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        /**
         * Both the whole row and its details button call this holder's onClick, and onBind tags
         * both with the position, so either tap reports the same entry; v tells the callback which
         * view was hit.
         */
        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<AppCompatButton>(R.id.btn_details)
                .setOnClickListener(this)
        }

        @SuppressLint(
            "ResourceAsColor",
            "SetTextI18n"
        )
        fun onBind(position: Int) {
            itemView.tag = position
            itemView.findViewById<AppCompatButton>(R.id.btn_details)
                .tag = position

            // This local shadows the adapter's list field for the rest of onBind.
            val list: NeedHlpList = list[position]

            itemView.findViewById<AppCompatTextView>(R.id.ndHlpTvTicket).text = list.ticketId

            // Only a status of exactly "1" shows a red Close; any other value shows a green Open.
            if (list.status == "1") {
                itemView.findViewById<AppCompatTextView>(R.id.ndHlpTvStatus)
                    .setTextColor(Color.RED)
                itemView.findViewById<AppCompatTextView>(R.id.ndHlpTvStatus).text = ("Close")
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.ndHlpTvStatus)
                    .setTextColor(Color.GREEN)
                itemView.findViewById<AppCompatTextView>(R.id.ndHlpTvStatus).text = ("Open")
            }
        }

        override fun onClick(v: View) {
            // With no listener supplied, taps are ignored.
            if (this@NeedHelpAdapter.listener != null) {
                this@NeedHelpAdapter.listener?.onClick(
                    list[v.tag as Int], v.tag as Int, v
                )
            }
        }
    }

    /**
     * Clears the list and then copies the given entries in, so later adds or removals on newList
     * don't reach the adapter, then redraws every row.
     */
    fun addList(newList: java.util.ArrayList<NeedHlpList>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }
}
