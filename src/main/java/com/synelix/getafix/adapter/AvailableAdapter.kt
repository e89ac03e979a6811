/*
 * Shows the available providers, one row per AvailableProviders entry, with name, visit charge and
 * either stars or a rating text. The caller replaces the whole data set through addList, which
 * redraws every row. Each holder stores its adapter position in the tag of the row and of its
 * details button. One click handler serves both and passes the matching bean, position and tapped
 * view to the OnItemClick listener given at construction.
 */
package com.synelix.getafix.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synelix.getafix.R
import com.synelix.getafix.pojo.AvailableProviders
import com.synelix.getafix.ui.widget.GetAFixStarLayout
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.visible

class AvailableAdapter(private var listener: OnItemClick?) : RecyclerView.Adapter<AvailableAdapter.AvailableViewHolder>() {
    /**
     * Owned by the adapter; addList copies the caller's entries in, so later additions to or
     * removals from the caller's list don't show until addList runs again.
     */
    private val list: ArrayList<AvailableProviders> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.inflate_available, parent, false)
        return AvailableViewHolder(view)
    }

    override fun onBindViewHolder(holder: AvailableViewHolder, position: Int) {
        holder.onBind(position)
    }
    override fun getItemCount(): Int {
        return list.size
    }

    fun addList(newList: ArrayList<AvailableProviders>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }
    override fun getItemViewType(position: Int): Int {
        // Returns 2 for the last row and 1 for every other; with 3 items, position 2 gets 2.
        // onCreateViewHolder inflates the same layout for both.
        return if (getItemCount() - 1 == position) 2 else 1
    }
    interface OnItemClick {
        fun onClick(bean: AvailableProviders, position: Int, v: View)
    }

    inner class AvailableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<AppCompatButton>(R.id.btn_details).setOnClickListener(this)
        }

        @SuppressLint("SetTextI18n")
        fun onBind(position: Int) {
            // onClick reads these tags back to find the bean, so they are reset on every bind as
            // holders get reused for other positions.
            itemView.tag = position
            itemView.findViewById<AppCompatButton>(R.id.btn_details).tag = position
            val bean = list[position]
            // Only the part before the dot counts: "4.5" gives 4 stars, while "0.0" or "0.9" give
            // 0, which hides the stars and shows the rating text.
            val Rating = bean.provider_detail.rating.split(".")
            if (Rating[0].toInt() == 0) {
                itemView.findViewById<GetAFixStarLayout>(R.id.stars).gone()
                itemView.findViewById<AppCompatTextView>(R.id.tvRating).visible()
            } else {
                // A recycled holder may come from a zero-rated row, so the stars show again.
                itemView.findViewById<GetAFixStarLayout>(R.id.stars).visible()
                itemView.findViewById<AppCompatTextView>(R.id.tvRating).gone()
                itemView.findViewById<GetAFixStarLayout>(R.id.stars).setRating(Rating[0].toInt())
            }

            itemView.findViewById<AppCompatTextView>(R.id.tvName).text = bean.provider_detail.name
            // The charge, then a space, then the currency symbol; "250" becomes "250 " followed by
            // the symbol.
            itemView.findViewById<AppCompatTextView>(R.id.tvPrice).text = bean.provider_detail.visit_charge + " " + itemView.context.getString(R.string.currency_symbol)

        }

        override fun onClick(v: View) {
            if (listener != null) {
                listener?.onClick(list[v.tag as Int], v.tag as Int, v)
            }
        }


    }

}
