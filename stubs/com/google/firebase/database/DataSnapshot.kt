/*
 * Stand-in for the Firebase realtime database's DataSnapshot (see FirebaseDatabase.kt): a copy of
 * one node, its children in key order.
 */
package com.google.firebase.database

import com.google.gson.JsonElement
import com.google.gson.JsonObject

class DataSnapshot internal constructor(val key: String?, private val value: JsonElement?) {

    fun exists(): Boolean = value != null

    val children: Iterable<DataSnapshot>
        get() = (value as? JsonObject)?.entrySet()?.sortedBy { it.key }?.map { DataSnapshot(it.key, it.value) } ?: emptyList()

    fun <T> getValue(valueType: Class<T>): T? = value?.let { FirebaseDatabase.gson.fromJson(it, valueType) }
}
