/*
 * Lists MyRequestProvider entries in a RecyclerView, each row showing the user's name, a circular
 * profile image loaded with Glide and a distance in Km. Taps on a row's details button go to
 * OnItemClick. addList swaps in the whole data set and rebinds all rows. onBind writes the
 * position into the button's tag, and onClick reads it back to fetch the entry. The Activity
 * passed to the constructor is the Glide context for every image load.
 */
package com.synelix.getafix.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.synelix.getafix.R
import com.synelix.getafix.pojo.MyRequestProvider
import de.hdodenhof.circleimageview.CircleImageView

@Suppress("DEPRECATION")
class NewRequestAdapter(
    private var activity: Activity,
    private var listener: OnItemClick?
) : RecyclerView.Adapter<NewRequestAdapter.AvailableViewHolder>() {

    private val list: ArrayList<MyRequestProvider> = ArrayList()

    interface OnItemClick {
        fun onClick(
            bean: MyRequestProvider,
            position: Int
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
                        .inflate(R.layout.inflate_new_request_adapter,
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
        // The last position gets type 2 and all others get 1; with 4 items, only position 3 gives
        // 2. onCreateViewHolder inflates the same layout for both types.
        return if (itemCount - 1 == position) 2 else 1
    }

    inner class AvailableViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        /**
         * Only the details button listens here, so taps elsewhere on the row are not reported.
         */
        init {
            itemView.findViewById<AppCompatButton>(R.id.btn_details)
                .setOnClickListener(this)
        }

        @SuppressLint("SetTextI18n")
        fun onBind(position: Int) {
            itemView.findViewById<AppCompatButton>(R.id.btn_details)
                .tag = position

            // This local shadows the adapter's list field for the rest of onBind.
            val list: MyRequestProvider = list[position]
            itemView.findViewById<AppCompatTextView>(R.id.tvUserName).text = list.user.name

            // Glide.with(activity) ties each load to that activity's lifecycle. The placeholder
            // shows until the image arrives, and circleCrop trims the result to a circle.
            val requestBuilder: RequestBuilder<Drawable> = Glide.with(activity)
                .applyDefaultRequestOptions(RequestOptions().circleCrop().placeholder(R.drawable.comments_user_img_placeholder))
                .load(list.user.image)
            requestBuilder.into(itemView.findViewById<CircleImageView>(R.id.ivProfileImage))
            val num = list.distance.toDouble()

            // Formats two decimals in the default locale and adds the unit, so 3.14159 becomes
            // "3.14 Km". Some locales use a comma as the decimal separator.
            val numStr = String.format("%.2f", num) + " Km"
            itemView.findViewById<AppCompatTextView>(R.id.tvDistance).text = numStr
        }

        override fun onClick(v: View) {
            // The callback runs only when a listener was supplied, and the position comes back
            // from the tag set in onBind.
            if (this@NewRequestAdapter.listener != null && null != this@NewRequestAdapter.listener) {
                this@NewRequestAdapter.listener!!.onClick(
                    list[v.tag as Int], v.tag as Int
                )
            }
        }
    }

    /**
     * Clears the list and then copies in the given entries, so later adds or removals on newList
     * don't affect the adapter, then notifies that every row changed.
     */
    fun addList(newList: java.util.ArrayList<MyRequestProvider>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }
}
