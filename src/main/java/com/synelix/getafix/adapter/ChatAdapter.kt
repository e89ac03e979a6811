/*
 * Shows chat messages, deciding per message whether it is the current person's own message or one
 * from the other side. The login mode in Prefs selects which stored id stands for the current
 * person, and each row shows either its send bubble or its reply bubble with the message text.
 * addList replaces all messages and redraws. A single click listener from the caller is attached
 * to every row.
 */
package com.synelix.getafix.adapter

import android.app.Activity
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.synelix.getafix.R
import com.synelix.getafix.fireBaseReal.Message
import com.synelix.getafix.utils.Prefs

class ChatAdapter(private var mActivity: Activity, private var listener: View.OnClickListener) : RecyclerView.Adapter<ChatAdapter.ChatViewHolder>() {
    private var lists: ArrayList<Message> = ArrayList()
    /**
     * Built on first use, which is the first bind, from the activity given at construction.
     */
    val pref by lazy { Prefs(mActivity) }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.inflate_chat_item, parent, false)
        return ChatViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        // The shared listener receives only the row view; no position or message is stored on the
        // view here.
        holder.itemView.setOnClickListener(listener)
        val list = lists[position]
        // In "user" mode the current id is pref.userId; in any other mode it is pref.providerId. A
        // senderId equal to that id goes in the send bubble, any other in the reply bubble.
        if (pref.loginMode.equals("user")) {
            if (list.senderId.equals(pref.userId)) {
                // Every row holds both bubbles, and each bind sets both visibilities because a
                // reused row may still be showing the other one.
                holder.itemView.findViewById<RelativeLayout>(R.id.rlSend).visibility = View.VISIBLE
                holder.itemView.findViewById<RelativeLayout>(R.id.rlReply).visibility = View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvSendMsg).text = list.text
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.rlSend).visibility = View.GONE
                holder.itemView.findViewById<RelativeLayout>(R.id.rlReply).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvReplyMsg).text = list.text
            }
        }else{
            if (list.senderId.equals(pref.providerId)) {
                holder.itemView.findViewById<RelativeLayout>(R.id.rlSend).visibility = View.VISIBLE
                holder.itemView.findViewById<RelativeLayout>(R.id.rlReply).visibility = View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvSendMsg).text = list.text
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.rlSend).visibility = View.GONE
                holder.itemView.findViewById<RelativeLayout>(R.id.rlReply).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvReplyMsg).text = list.text
            }
        }
    }

    fun addList(newList: ArrayList<Message>) {
        lists.clear()
        lists.addAll(newList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun getItemViewType(position: Int): Int {
        // Marks the last message with type 2 and the rest with 1; with 10 messages, position 9
        // gets 2. Inflation ignores the type.
        return if (getItemCount() - 1 == position) 2 else 1
    }

    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
