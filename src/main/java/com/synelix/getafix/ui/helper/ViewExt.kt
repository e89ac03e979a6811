/*
 * Shorthand extensions that set a view's visibility or show a short toast from any Context.
 */
package com.synelix.getafix.ui.helper

import android.content.Context
import android.view.View
import android.widget.Toast

fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

/**
 * An Int is passed to Toast as a string resource id and a String is shown as is; any other type,
 * including null, shows nothing.
 */
fun Context.toast(message: Any?) {
    if (message is Int)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    else if (message is String)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
