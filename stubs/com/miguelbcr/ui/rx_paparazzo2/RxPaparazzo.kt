/*
 * Stand-in for RxPaparazzo (com.miguelbcr:RxPaparazzo), which no registry serves for the support
 * library. Only the members the app calls. It does the real work: starts the camera or the gallery
 * for a result, from a headless fragment, and hands the picked image back as a file in the cache
 * folder.
 */
package com.miguelbcr.ui.rx_paparazzo2

import android.app.Activity
import android.app.Application
import android.app.Fragment
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import io.reactivex.Observable
import java.io.File

object RxPaparazzo {
    fun register(application: Application): RegisterBuilder = RegisterBuilder()

    fun <T : Activity> single(activity: T): SingleSelectionBuilder<T> = SingleSelectionBuilder(activity)

    class RegisterBuilder {
        /** No FileProvider is needed: the camera hands back its picture in the result. */
        fun withFileProviderAuthority(authority: String): RegisterBuilder = this

        fun withFileProviderPath(path: String): RegisterBuilder = this
    }

    class SingleSelectionBuilder<T : Activity>(private val activity: T) {
        fun usingCamera(): Observable<Response<T, FileData>> = pick(Intent(MediaStore.ACTION_IMAGE_CAPTURE))

        fun usingGallery(): Observable<Response<T, FileData>> =
                pick(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))

        private fun pick(intent: Intent): Observable<Response<T, FileData>> = Observable.create { emitter ->
            val fragment = PickFragment()
            fragment.intent = intent
            fragment.onResult = { resultCode, data ->
                val file = if (resultCode == Activity.RESULT_OK) save(data) else null
                emitter.onNext(Response(if (file == null) Activity.RESULT_CANCELED else resultCode,
                        file?.let { FileData(it) }))
                emitter.onComplete()
            }
            activity.fragmentManager.beginTransaction().add(fragment, "rx_paparazzo").commitNow()
        }

        /** The camera's picture comes back as the "data" bitmap, the gallery's as a content URI. */
        private fun save(data: Intent?): File? {
            val file = File(activity.cacheDir, "paparazzo_${System.nanoTime()}.jpg")
            val bitmap = data?.extras?.get("data") as? Bitmap
            val uri = data?.data
            when {
                bitmap != null -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                uri != null -> activity.contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                } ?: return null
                else -> return null
            }
            return file
        }
    }

    class PickFragment : Fragment() {
        var intent: Intent? = null
        var onResult: ((Int, Intent?) -> Unit)? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            intent?.let { startActivityForResult(it, 1) }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            onResult?.invoke(resultCode, data)
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
