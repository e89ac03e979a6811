/*
 * Shows a chat thread in which each row holds both a sent bubble and a reply bubble but shows only
 * one, chosen by whether the message's sendBy equals "user". Every row uses the single click
 * listener passed in, and addList replaces the whole thread and redraws it.
 */
package com.synelix.getafix.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synelix.getafix.R
import com.synelix.getafix.pojo.ChatList
import kotlinx.android.synthetic.main.inflate_chat_item.view.*

class UserChatAdapter(private var listener: View.OnClickListener) : RecyclerView.Adapter<UserChatAdapter.ChatViewHolder>() {
    private var lists = arrayListOf<ChatList>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        return ChatViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.inflate_chat_item, parent, false))
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        // The listener is set again on each bind, so recycled rows keep the same shared handler.
        holder.itemView.setOnClickListener(listener)
        val chatList = lists[position]
        // Any sendBy other than exactly "user", including a different case, falls to the reply
        // bubble.
        if (chatList.sendBy == "user") {
            holder.itemView.rlSend.visibility = android.view.View.VISIBLE
            holder.itemView.rlReply.visibility = android.view.View.GONE
            holder.itemView.tvSendMsg.setText(chatList.message)
        } else {
            holder.itemView.rlSend.visibility = android.view.View.GONE
            holder.itemView.rlReply.visibility = android.view.View.VISIBLE
            holder.itemView.tvReplyMsg.setText(chatList.message)
        }

    }

    override fun getItemViewType(position: Int): Int {
        // The last row reports type 2 and all others type 1; onCreateViewHolder ignores the type,
        // so both get the same layout. With 4 messages, position 3 is type 2.
        return if (itemCount - 1 == position) {
            2
        } else {
            1
        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    fun addList(newList: ArrayList<ChatList>) {
        lists.clear()
        lists.addAll(newList)
        notifyDataSetChanged()
    }

    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
