/*
 * Stand-in for the Firebase realtime database (a Google server, not served for the support
 * library): one tree of values in this process. Values are stored as Gson trees of their fields,
 * push() keys sort in time order, setValue replaces a node, and listeners are told of changes on
 * the main thread.
 */
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

class FirebaseDatabase private constructor() {
    internal var root: JsonObject = JsonObject()
    internal val listeners = mutableListOf<Pair<List<String>, ValueEventListener>>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    internal fun read(path: List<String>): JsonElement? {
        var node: JsonElement? = root
        for (key in path) node = (node as? JsonObject)?.get(key)
        return node
    }

    internal fun write(path: List<String>, value: JsonElement?) {
        var node = root
        for (key in path.dropLast(1)) {
            val child = node.get(key)
            node = if (child is JsonObject) child else JsonObject().also { node.add(key, it) }
        }
        if (value == null || value is JsonNull) node.remove(path.last()) else node.add(path.last(), value)
        listeners.filter { (p, _) -> p.zip(path).all { it.first == it.second } }
                .forEach { (p, l) -> notify(p, l) }
    }

    internal fun notify(path: List<String>, listener: ValueEventListener) {
        val snapshot = DataSnapshot(path.lastOrNull(), read(path)?.deepCopy())
        handler.post { listener.onDataChange(snapshot) }
    }

    companion object {
        private val instance = FirebaseDatabase()
        internal val gson = Gson()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
