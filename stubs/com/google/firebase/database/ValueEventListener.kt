/*
 * Stand-in for the Firebase realtime database's ValueEventListener (see FirebaseDatabase.kt).
 */
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError(val message: String)
