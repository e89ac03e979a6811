/*
 * Supplies empty defaults for two TextWatcher callbacks, so implementers only need to override
 * afterTextChanged.
 */
package com.synelix.getafix.ui.helper

import android.text.TextWatcher

interface GetAFixTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
