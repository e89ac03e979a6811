/*
 * Shows a list of Countries as rows of name and dial code, and passes a tapped row's country and
 * position to the OnItemClick listener. Rows stay empty until addList fills the list. Each bind
 * stores the row's position in its view tag, and the click handler reads that tag back to find the
 * country.
 */
package com.synelix.getafix.adapter

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synelix.getafix.R
import com.synelix.getafix.pojo.Countries

class CountryCodeAdapter(private var listener: OnItemClick?) :
        RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder>() {

    /**
     * Only addList changes this list, so getItemCount and the row lookups read the same entries.
     */
    private val list = ArrayList<Countries>()

    interface OnItemClick {
        fun onClick(bean: Countries, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.inflate_country_code, parent, false)
        return CountryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        fun onBind(position: Int) {
            // Recycled views are rebound, so the tag holds the position last bound here. onClick
            // casts the tag to Int and depends on this line having run.
            itemView.tag = position
            val mBean = list[position]
            itemView.findViewById<AppCompatTextView>(R.id.tvCountryName).text = mBean.name
            itemView.findViewById<AppCompatTextView>(R.id.tvDialCode).text = mBean.dial_code
        }

        override fun onClick(v: View) {
            if (listener != null)
                listener?.onClick(list[v.tag as Int], v.tag as Int)
        }
    }

    fun addList(newList: ArrayList<Countries>) {
        list.clear()
        list.addAll(newList)
        // Every row is redrawn because the whole content may change. An empty newList leaves no
        // rows.
        notifyDataSetChanged()
    }
}
