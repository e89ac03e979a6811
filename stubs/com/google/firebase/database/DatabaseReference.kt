/*
 * Stand-in for the Firebase realtime database's DatabaseReference (see FirebaseDatabase.kt): a path
 * in the tree.
 */
package com.google.firebase.database

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {

    val key: String?
        get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference = DatabaseReference(database, path + pathString.split('/'))

    fun push(): DatabaseReference = child(nextPushKey())

    fun setValue(value: Any?) {
        database.write(path, value?.let { FirebaseDatabase.gson.toJsonTree(it) })
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listeners.add(path to listener)
        database.notify(path, listener)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        database.notify(path, listener)
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.listeners.removeAll { it.second === listener }
    }

    private companion object {
        private var lastTime = 0L
        private var counter = 0

        /** The time, then a counter for keys made in the same millisecond: they sort in push order. */
        @Synchronized
        fun nextPushKey(): String {
            val now = System.currentTimeMillis()
            counter = if (now == lastTime) counter + 1 else 0
            lastTime = now
            return "-%013d%04d".format(now, counter)
        }
    }
}
