/*
 * Stand-in for RxPaparazzo's FileData (see RxPaparazzo.kt): the picked image as a file.
 */
package com.miguelbcr.ui.rx_paparazzo2.entities

import java.io.File

class FileData(val file: File)
