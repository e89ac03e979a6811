/*
 * Stand-in for RxPaparazzo's Response (see RxPaparazzo.kt): the result code and the
 * picked file.
 */
package com.miguelbcr.ui.rx_paparazzo2.entities

class Response<T, D>(private val resultCode: Int, private val data: D?) {
    fun resultCode(): Int = resultCode
    fun data(): D? = data
}
