/*
 * Shows a list of statuses as radio-button rows and forwards taps to OnItemClick. Each row's
 * checked state and label come straight from its StatusList entry. Tapping does not change the
 * check itself, so the caller has to update the entries and pass them back through addList for the
 * selection to move. The row position travels in the item view's tag from bind to click.
 */
package com.synelix.getafix.adapter

import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synelix.getafix.R
import com.synelix.getafix.pojo.StatusList

class StatusViewAdapter(private var listener: StatusViewAdapter.OnItemClick?) :
        RecyclerView.Adapter<StatusViewAdapter.StatusViewHolder>() {
    private val list = ArrayList<StatusList>()


    // The last row gets its own view type.
    override fun getItemViewType(position: Int): Int {
        // With three statuses, position 2 is the last row and returns 2, while positions 0 and 1
        // return 1.
        return if (itemCount - 1 == position) {
            2
        } else {
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.inflate_status, parent, false)
        return StatusViewHolder(view)
    }

    override fun onBindViewHolder(holder: StatusViewAdapter.StatusViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun addList(newList: ArrayList<StatusList>) {
        this.list.clear()
        this.list.addAll(newList)
        // notifyDataSetChanged rebinds all rows, so a changed check flag on any entry shows up.
        notifyDataSetChanged()
    }

    interface OnItemClick {
        fun onClick(bean: StatusList, position: Int, v: View)
    }

    inner class StatusViewHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {


        // The row position is kept in the item view's tag.
        override fun onClick(v: View) {
            if (listener != null)
                // A null listener makes taps do nothing.
                listener?.onClick(list[v.tag as Int], v.tag as Int, v)

        }

        init {
            itemView.setOnClickListener(this)

        }


        fun onBind(position: Int) {
            itemView.tag = position
            val bean = list[position]

            val viewById = itemView.findViewById<AppCompatRadioButton>(R.id.serviceStatus)
            // Set on every bind, so a recycled button never keeps the previous row's checked
            // state.
            viewById.isChecked = (bean.check)

            val viewById1 = itemView.findViewById<AppCompatRadioButton>(R.id.serviceStatus)
            viewById1.text = bean.name

        }
    }
}
