/*
 * Reads and writes chats in the Firebase Realtime Database. Chat metadata sits under
 * chatList/chatId and messages under Messages/chatId. Callers write with initChat, updateKey or
 * sendMsg and listen on the returned references.
 */
package com.synelix.getafix.fireBaseReal

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

object FireBaseManager  {
    /**
     * Resolved on first access rather than when the object loads.
     */
    private val database by lazy { FirebaseDatabase.getInstance() }

    private fun instanceOf(): DatabaseReference {
        return database.reference
    }
    fun getStorageRef(): StorageReference {
         return FirebaseStorage.getInstance().reference
    }

    fun initChat(chatId:String,chat: ChatBean){
        instanceOf().child("chatList").child(chatId).setValue(chat)
    }

    /**
     * Overwrites only one field of the chat entry, such as userOnline set to false.
     */
    fun updateKey(chatId: String, key: String, str: Any) {
        instanceOf().child("chatList").child(chatId).child(key).setValue(str)
    }

    fun getMessageRef(chatId: String): DatabaseReference {
        return instanceOf().child("Messages").child(chatId)
    }

    fun getOnlineStatus(chatId: String,key:String): DatabaseReference {
        return instanceOf().child("chatList").child(chatId)
    }

    fun getChatRef(chatId: String): DatabaseReference {
        return instanceOf().child("chatList").child(chatId)
    }

    fun sendMsg(chatId: String,message: Message) {
        // push() adds a child with a unique, time-ordered key, so each message is appended in send
        // order.
        instanceOf().child("Messages").child(chatId).push().setValue(message)
    }


}
