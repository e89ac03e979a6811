/*
 * Lists premium providers with the same data, click handling and star logic as the regular
 * available list, but inflates its own layout with different view ids. addList replaces the
 * adapter's private list and redraws everything. The row and its details button both carry the
 * bound position as a tag, which the shared click handler uses to look up the bean before calling
 * the OnItemClick listener.
 */
package com.synelix.getafix.adapter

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

class AvailablePremiumAdapter(private var listener: OnItemClick?) : RecyclerView.Adapter<AvailablePremiumAdapter.PremiumViewHolder>() {
    /**
     * Filled only by addList, which clears it first, so each call fully replaces the shown
     * providers.
     */
    private val list: ArrayList<AvailableProviders> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PremiumViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.inflate_available_primium, parent, false)
        return PremiumViewHolder(view)
    }

    override fun onBindViewHolder(holder: PremiumViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // The last row reports type 2, all others type 1; for 5 items only position 4 is type 2.
        // The view type isn't used when inflating.
        return if (getItemCount() - 1 == position) 2 else 1
    }

    fun addList(newList: ArrayList<AvailableProviders>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()

    }

    interface OnItemClick {
        fun onClick(bean: AvailableProviders, position: Int, v: View)
    }

    inner class PremiumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<AppCompatButton>(R.id.btn_details).setOnClickListener(this)


        }

        fun onBind(position: Int) {
            // Rebinding resets both tags so a reused holder never reports the position it had
            // before.
            itemView.tag = position
            itemView.findViewById<AppCompatButton>(R.id.btn_details).tag = position
            val bean = list[position]

            // Keeps the integer part of the rating text: "3.7" gives 3 stars, "0.5" gives 0 and
            // switches to the rating text.
            val Rating = bean.provider_detail.rating.split(".")
            if (Rating[0].toInt() == 0) {
                itemView.findViewById<AppCompatTextView>(R.id.tvRating).visible()
                itemView.findViewById<GetAFixStarLayout>(R.id.gafStarPremium).gone()
            } else {
                // A recycled holder may come from a zero-rated row, so the stars show again.
                itemView.findViewById<AppCompatTextView>(R.id.tvRating).gone()
                itemView.findViewById<GetAFixStarLayout>(R.id.gafStarPremium).visible()
                itemView.findViewById<GetAFixStarLayout>(R.id.gafStarPremium).setRating(Rating[0].toInt())
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvUserName).text = bean.provider_detail.name
            // Shown as charge, space, currency symbol, for example "100 " plus the symbol.
            itemView.findViewById<AppCompatTextView>(R.id.tvVisitCharge).text = bean.provider_detail.visit_charge + " " + itemView.context.getString(R.string.currency_symbol)

        }

        override fun onClick(v: View) {
            if (listener != null) {
                // Whether the row or the details button was tapped, the listener gets that view as
                // v to tell them apart.
                listener?.onClick(list[v.tag as Int], v.tag as Int, v)
            }
        }

    }
}
