/*
 * Stand-in for Firebase storage (a Google server, not served for the support library): the app
 * only asks for its root reference, which holds nothing.
 */
package com.google.firebase.storage

class FirebaseStorage private constructor() {
    val reference = StorageReference()

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}

class StorageReference
