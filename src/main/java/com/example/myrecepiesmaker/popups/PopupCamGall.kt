/*
 * Popup that lets the user choose an image source: the camera or the gallery. Both buttons slide
 * in from opposite sides. Each button checks its runtime permission and either requests it or
 * starts the matching activity for result on the host activity, and the popup is dismissed either
 * way. For the camera, createImageFile makes an empty JPEG in app-private storage and records its
 * path in currentPhotoPath. dispatchTakePictureIntent hands that file's FileProvider URI to the
 * camera app, and the path is passed at once to PopupListener.uploadImage. Results come back to
 * the host activity tagged with REQUEST_IMAGE_CAPTURE or RESULT_LOAD_IMG.
 */
package com.example.myrecepiesmaker.popups

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.UIApplication
import com.example.myrecepiesmaker.helpers.MyAnimator
import kotlinx.android.synthetic.main.activity_popup_cam_gall.*
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class PopupCamGall(activity: Activity, private val listener: PopupListener) : PopupDialog(activity) {

    /**
     * Request codes passed to startActivityForResult, so a camera result and a gallery result
     * reaching the activity can be told apart.
     */
    companion object {
        const val REQUEST_IMAGE_CAPTURE = 1
        const val RESULT_LOAD_IMG = 2
    }
    /**
     * Empty until createImageFile runs, which happens only inside dispatchTakePictureIntent before
     * the camera is launched.
     */
    var currentPhotoPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popup_cam_gall)

        // Screen width and height in pixels are handed to MyAnimator for the button slide-in
        // animations.
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels.toFloat()
        val height = displayMetrics.heightPixels.toFloat()

        val animator = MyAnimator(height, width, activity)

        txtCamera.typeface = UIApplication.typeface
        txtGallery.typeface = UIApplication.typeface

        animator.myObjectAnimatorFromLeft(btnCamera, 600,0)
        animator.myObjectAnimatorFromRight(btnGallery,600,0)

        // Without CAMERA permission, only the request with code 199 is made, and the popup then
        // closes without taking a photo.
        btnCamera.setOnClickListener {
            if (ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.CAMERA), 199
                )

            } else {
                dispatchTakePictureIntent()
                // Runs right after the camera activity is started, so the path names the file the
                // camera will write into. It stays as it was, empty on a fresh popup, if no camera
                // app or file was available.
                listener.uploadImage(currentPhotoPath)
            }
            dismiss()
        }


        // Without READ_EXTERNAL_STORAGE, only the request with code 99 is made before the popup
        // closes.
        btnGallery.setOnClickListener {
            if (ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        99
                )

            } else {
                // ACTION_PICK with a MIME type taken from resources; the chosen image comes back
                // to the activity under RESULT_LOAD_IMG.
                val photoPickerIntent = Intent(Intent.ACTION_PICK)
                photoPickerIntent.type = context.getString(R.string.popupcamgallimage)
                ActivityCompat.startActivityForResult(
                        activity, photoPickerIntent, RESULT_LOAD_IMG, null
                )
            }
            dismiss()
        }

        // Tapping the area around the buttons closes the popup without making a choice.
        outside.setOnClickListener {
            dismiss()
        }

    }



    /**
     * Launches only if some app handles ACTION_IMAGE_CAPTURE and the target file was created; an
     * IOException shows a toast and nothing is launched.
     */
    private fun dispatchTakePictureIntent() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.resolveActivity(context.packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    Toast.makeText(activity, activity.getString(R.string.badtext), Toast.LENGTH_LONG).show()
                    null
                }

                photoFile?.also {
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declaration; the content URI gives the camera app access to a
                    // file in private storage.
                    val photoURI: Uri = FileProvider.getUriForFile(
                            activity,
                            activity.getPackageName() + ".provider",
                            photoFile
                            )


                    // EXTRA_OUTPUT makes the camera write the full-size image into this file
                    // instead of returning a thumbnail.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    ActivityCompat.startActivityForResult(activity, takePictureIntent, REQUEST_IMAGE_CAPTURE, null)
                }
            }
        }
    }

    /**
     * The name is JPEG_, a yyyyMMdd_HHmmss timestamp, an underscore and a random suffix from
     * createTempFile, ending in .jpg, and the file is placed in filesDir. Setting currentPhotoPath
     * is a side effect that the caller relies on.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {

        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File = activity.getFilesDir()
        return createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        ).apply {
            currentPhotoPath = absolutePath
        }
    }

    /**
     * Implemented by the caller to receive the photo file path.
     */
    interface PopupListener {
        fun uploadImage(imgstring: String)
    }

}
