/*
 * RecyclerView adapter that lists finished jobs and shows three ratings per job, either as stars
 * or as a placeholder text. One caller-supplied click listener is shared by the row, its
 * view-image button and its job-done button. Each of those views is tagged with the adapter
 * position on every bind, so the listener can read which row was clicked. Data arrives only
 * through addList, which replaces the whole list and redraws every row.
 */
package com.synelix.getafix.adapter

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synelix.getafix.R
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.ui.widget.GetAFixStarLayout
import com.synelix.getafix.utils.getADT
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.visible

class UserJobDoneAdapter(private var listener: View.OnClickListener) : RecyclerView.Adapter<UserJobDoneAdapter.AvailableViewHolder>() {

    /**
     * Adapter-owned backing list, read by onBindViewHolder and getItemCount and refilled only by
     * addList.
     */
    private val list = arrayListOf<ProviderOrderList>()

    /**
     * Clears first so the new items replace the old ones rather than being appended, then redraws
     * all rows because no finer change is reported.
     */
    fun addList(newList: ArrayList<ProviderOrderList>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.inflate_job_don, parent, false)
        return AvailableViewHolder(view)
    }

    override fun onBindViewHolder(holder: AvailableViewHolder, position: Int) {
        // Tags are set on every bind, not once, because recycled holders move to other positions
        // and the listener relies on the tag being current.
        holder.itemView.setTag(position)
        holder.itemView.findViewById<AppCompatButton>(R.id.btn_view_image).setTag(position)
        holder.itemView.findViewById<AppCompatButton>(R.id.btn_jobdon).setTag(position)
        holder.itemView.setOnClickListener(listener)
        holder.itemView.findViewById<AppCompatButton>(R.id.btn_view_image).setOnClickListener(listener)
        holder.itemView.findViewById<AppCompatButton>(R.id.btn_jobdon).setOnClickListener(listener)
        val bean = list[position]
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvAtd).text = getADT(bean.added_date)

        // A rating of "0" means not rated: show the placeholder text instead of the stars
        if (bean.cost_rating.equals("0")) {
            holder.itemView.findViewById<GetAFixStarLayout>(R.id.costRating).gone()
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvCost).visible()
        } else {
            holder.itemView.findViewById<GetAFixStarLayout>(R.id.costRating).visible()
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvCost).gone()
        }

        if (bean.attitude_rating.equals("0")) {
            holder.itemView.findViewById<GetAFixStarLayout>(R.id.attitudeRating).gone()
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvAttitudeRating).visible()
        } else {
            holder.itemView.findViewById<GetAFixStarLayout>(R.id.attitudeRating).visible()
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvAttitudeRating).gone()
        }

        // knowldge_rating drives the jobCompleteRating stars and the tvCompleteRating placeholder.
        if (bean.knowldge_rating.equals("0")) {
            holder.itemView.findViewById<GetAFixStarLayout>(R.id.jobCompleteRating).gone()
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvCompleteRating).visible()
        } else {
            holder.itemView.findViewById<GetAFixStarLayout>(R.id.jobCompleteRating).visible()
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvCompleteRating).gone()
        }

        // A null or blank name writes an empty text, so a recycled row does not keep the previous
        // job's service name.
        if (!bean.service_name.isNullOrBlank())
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvService).text = bean.service_name
        else
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvService).text = ""

        // The ratings are parsed even when their stars are hidden, so "0" sets zero stars. A
        // non-numeric string throws NumberFormatException here. The hide test above is an exact
        // string match, so "00" shows visible stars with a rating of 0.
        holder.itemView.findViewById<GetAFixStarLayout>(R.id.costRating).setRating(bean.cost_rating.toInt())
        holder.itemView.findViewById<GetAFixStarLayout>(R.id.jobCompleteRating).setRating(bean.knowldge_rating.toInt())
        holder.itemView.findViewById<GetAFixStarLayout>(R.id.attitudeRating).setRating(bean.attitude_rating.toInt())

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Holds no view references, so every bind looks up each child with findViewById.
     */
    class AvailableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
