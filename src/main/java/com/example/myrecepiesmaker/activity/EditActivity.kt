/*
 * The activity edits one Recepie received as the serializable "key" extra. It fills the form from
 * the recipe, lists its ingredients in a RecyclerView, and lets the user add ingredients and
 * attach a photo from the camera or the gallery. Permission results 199 and 99 start the camera
 * capture or the gallery picker, and onActivityResult then stores the resulting file path in the
 * recipe and reloads the preview. Saving validates the fields, writes them into the same Recepie
 * object and returns it under "test" with RESULT_OK. The screen closes either directly or, when an
 * interstitial is shown, in interstitialClosed. mLastClickTime is shared by the add, upload and
 * save actions, so a click on any of them within a second of the last accepted one is ignored.
 */
package com.example.myrecepiesmaker.activity

import ads.AdsController
import ads.CMSMasterAppCompatActivity
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.UIApplication
import com.example.myrecepiesmaker.adapters.IngredientAdapter
import com.example.myrecepiesmaker.models.Ingredient
import com.example.myrecepiesmaker.models.Recepie
import com.example.myrecepiesmaker.popups.PopupCamGall
import com.example.myrecepiesmaker.popups.PopupIngredient
import com.example.myrecepiesmaker.room.AppDatabase
import com.google.firebase.crashlytics.internal.common.CommonUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread
import me.grantland.widget.AutofitTextView

class EditActivity : CMSMasterAppCompatActivity() {
    /**
     * Holds the elapsedRealtime of the last accepted click in milliseconds. For example, if a
     * click is accepted at 5000 and the next comes at 5800, the gap is 800, which is not more than
     * 1000, so that click is dropped.
     */
    var mLastClickTime: Long = 0
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewManager: RecyclerView.LayoutManager
    lateinit var viewAdapter: RecyclerView.Adapter<*>
    lateinit var myRecepie: Recepie
    // Where the camera writes the photo; it becomes the recipe's image only once the capture succeeds.
    private var photoPath: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        //postavi ime i sve
        myRecepie = intent.getSerializableExtra("key") as Recepie
        // The adapter and the add handler share this one list reference, so an ingredient appended
        // below shows up in the RecyclerView after notifyDataSetChanged.
        val listaSastojaka: ArrayList<Ingredient> = myRecepie.listaSastojaka
        val dao = AppDatabase(this).IngredientDAO()
        findViewById<EditText>(R.id.nameBar).setText(myRecepie.name)
        findViewById<EditText>(R.id.descriptionspace).setText(myRecepie.description)
        // Persons and minutes are Ints shown as text here, and saveEditedRecepie parses them back
        // with toInt.
        findViewById<EditText>(R.id.personsbutt).setText(myRecepie.persons.toString())
        findViewById<EditText>(R.id.timebutt).setText(myRecepie.minutes.toString())
        findViewById<TextView>(R.id.createedit).typeface = UIApplication.typefaceTitle
        findViewById<TextView>(R.id.recepie).typeface = UIApplication.typefaceTitle
        findViewById<TextView>(R.id.name).typeface = UIApplication.typefaceTitle
        findViewById<EditText>(R.id.nameBar).typeface = UIApplication.typeface
        findViewById<TextView>(R.id.Ingredients).typeface = UIApplication.typefaceTitle
        findViewById<TextView>(R.id.addbutton).typeface = UIApplication.typefaceBold
        findViewById<TextView>(R.id.description).typeface = UIApplication.typefaceTitle
        findViewById<EditText>(R.id.descriptionspace).typeface = UIApplication.typeface
        findViewById<EditText>(R.id.personsbutt).typeface = UIApplication.typeface
        findViewById<TextView>(R.id.labelPersons).typeface = UIApplication.typeface
        findViewById<EditText>(R.id.timebutt).typeface = UIApplication.typeface
        findViewById<TextView>(R.id.labelMinutes).typeface = UIApplication.typeface
        findViewById<AutofitTextView>(R.id.txtPhoto).typeface = UIApplication.typefaceBold
        findViewById<AutofitTextView>(R.id.txtSave).typeface = UIApplication.typefaceBold

        viewManager = LinearLayoutManager(this)
        viewAdapter = IngredientAdapter(this, listaSastojaka)
        recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view2).apply {
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            setHasFixedSize(true)
            // use a linear layout manager
            layoutManager = viewManager
            // specify an viewAdapter
            adapter = viewAdapter
        }
        // The preview is loaded only when the recipe already has a non-empty image path; otherwise
        // the layout's own image stays.
        if (!CommonUtils.isNullOrEmpty(myRecepie.imagePath)) {
            Glide
                .with(this)
                .load(myRecepie.imagePath)
                .into(findViewById(R.id.createedit_bc_image))
        }
        findViewById<TextView>(R.id.addbutton).setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime()
                    // Mean It's not double click or app has been started over a second ago.
                    PopupIngredient(this@EditActivity, Ingredient(-1, "", "", "g", ""),
                        object:PopupIngredient.PopupListener {
                            override fun onIngredientCreate(sastojak: Ingredient) {
                                // The database write runs on a background thread, while the list
                                // append and adapter refresh run right away on the calling thread,
                                // so the row appears without waiting for the write.
                                thread {
                                    dao.saveNewIgredient(sastojak)
                                }
                                listaSastojaka.add(sastojak)
                                viewAdapter.notifyDataSetChanged()
                            }
                        }).show()
                }
            }
        })
        findViewById<ImageView>(R.id.uploadButton).setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime()
                    PopupCamGall(this@EditActivity, object:PopupCamGall.PopupListener {
                        override fun uploadImage(imgstring: String) {
                            val f = File(imgstring)
                            // Only the path is recorded here. The recipe takes it, and the preview
                            // is refreshed, in onActivityResult.
                            photoPath = f.absolutePath
                        }
                    }).show()
                }
            }
        })
    }

    /**
     * Checks run in order and the first failure shows a toast and returns. For persons, an empty
     * field or a value such as "0", where toIntOrNull gives 0, stops the save. For time, only an
     * empty field is rejected.
     */
    fun saveEditedRecepie(view: View) {
        if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
            mLastClickTime = SystemClock.elapsedRealtime()
            // Mean It's not double click or app has been started over a second ago.
            if(CommonUtils.isNullOrEmpty(findViewById<EditText>(R.id.nameBar).text.toString())){
                Toast.makeText(this, "Please enter recipe name!",Toast.LENGTH_SHORT).show();
                return
            }
            if(findViewById<EditText>(R.id.personsbutt).text.toString().isEmpty() || findViewById<EditText>(R.id.personsbutt).text.toString().toIntOrNull() == 0){
                Toast.makeText(this, "Must be for at least 1 person!",Toast.LENGTH_SHORT).show();
                return
            }
            if(findViewById<EditText>(R.id.timebutt).text.toString().isEmpty()){
                Toast.makeText(this, "Time cannot be empty!",Toast.LENGTH_SHORT).show();
                return
            }
            // The recipe is changed only after every check has passed, so a rejected save leaves
            // myRecepie's name, description, minutes and persons as they were.
            myRecepie.name = findViewById<EditText>(R.id.nameBar).text.toString()
            myRecepie.description = findViewById<EditText>(R.id.descriptionspace).text.toString()
            myRecepie.minutes = findViewById<EditText>(R.id.timebutt).text.toString().toInt()
            myRecepie.persons = findViewById<EditText>(R.id.personsbutt).text.toString().toInt()
            val mainintent = Intent(this, MainActivity::class.java)

            // The edited recipe goes back under "test", a different key from the "key" extra it
            // arrived under.
            mainintent.putExtra("test", myRecepie)
            setResult(Activity.RESULT_OK, mainintent)
            // When showInterstitial returns false, the activity finishes here. Otherwise it stays
            // open, and interstitialClosed finishes it for event 1.
            if(!AdsController.getInstance().showInterstitial(1)) {
                finish()
            }
        }
    }

    /**
     * Only the name and description fields lose focus; the persons and time fields keep theirs.
     */
    fun removeAllFocus(view: View) {
        findViewById<EditText>(R.id.descriptionspace).clearFocus()
        findViewById<EditText>(R.id.nameBar).clearFocus()
    }


    /**
     * Reads OpenableColumns.DISPLAY_NAME from the first row of the query. When the query returns
     * no cursor, it returns an empty string.
     */
    fun getFileName(contentResolver: ContentResolver, fileUri: Uri): String {
        var name = ""
        val returnCursor = contentResolver.query(fileUri, null, null, null, null)
        if (returnCursor != null) {
            val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            returnCursor.moveToFirst()
            name = returnCursor.getString(nameIndex)
            returnCursor.close()
        }

        return name
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // REQUEST_IMAGE_CAPTURE is the camera capture started in dispatchTakePictureIntent
                // and RESULT_LOAD_IMG is the gallery pick. Both are handled only when resultCode
                // is RESULT_OK.
                PopupCamGall.REQUEST_IMAGE_CAPTURE -> {
                    try {
                        // If photoPath was never set, imagePath keeps its previous value and the
                        // preview just reloads it.
                        photoPath?.let { myRecepie.imagePath = it }
                        Glide
                            .with(this)
                            .load(myRecepie.imagePath)
                            .into(findViewById(R.id.createedit_bc_image))
                        Toast.makeText(this, getString(R.string.succes), Toast.LENGTH_LONG).show()
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        Toast.makeText(this, getString(R.string.badtext), Toast.LENGTH_LONG).show()
                    }
                }
                PopupCamGall.RESULT_LOAD_IMG -> {
                    try {
                        // A gallery result is expected to carry a content URI in data, which the
                        // non-null assertions rely on.
                        val contentURI = data!!.data
                        val f: File
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // If the provider gives no file descriptor, the whole onActivityResult
                            // returns without a toast and without changing the recipe.
                            val parcelFileDescriptor = contentResolver!!.openFileDescriptor(contentURI!!, "r", null) ?: return
                            parcelFileDescriptor.use {
                                val inputStream = FileInputStream(parcelFileDescriptor.fileDescriptor)
                                // The picked content is copied into cacheDir under its display
                                // name. Taking File(...).name keeps only the last path segment, so
                                // a name such as "IMG_1.jpg" becomes cacheDir/IMG_1.jpg, and a
                                // later pick with the same name overwrites that copy.
                                val file = File(cacheDir, File(getFileName(contentResolver, contentURI)).name)
                                FileOutputStream(file).use { outputStream -> inputStream.copyTo(outputStream) }
                                f = file
                            }
                        } else {
                            // Before KitKat, the path is read straight from the MediaStore row
                            // instead of copying the content.
                            val imgpath = getRealPathFromURI(contentURI!!)
                            f = File(imgpath)
                        }
                        // The recipe stores a plain file path, which is what Glide loads here and
                        // in onCreate the next time the recipe is edited.
                        myRecepie.imagePath = f.absolutePath
                        Glide
                            .with(this)
                            .load(myRecepie.imagePath)
                            .into(findViewById(R.id.createedit_bc_image))
                        Toast.makeText(this, getString(R.string.succes), Toast.LENGTH_LONG).show()
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        Toast.makeText(this, getString(R.string.badtext), Toast.LENGTH_LONG).show()
                    }
                }
                else -> Toast.makeText(this, getString(R.string.typemismatch), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * MediaStore.Audio.Media.DATA is the shared MediaColumns DATA column, so this query reads the
     * file path column of whatever media row the URI names, including image rows.
     */
    fun getRealPathFromURI(contentUri: Uri): String {
        val proj = arrayOf(MediaStore.Audio.Media.DATA)
        val cursor = managedQuery(contentUri, proj, null, null, null)
        val column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
        cursor.moveToFirst()
        return cursor.getString(column_index)
    }

    /**
     * Only grantResults[0] is checked for each request code, and request codes other than 199 and
     * 99 are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            199 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent()
                } else {
                    Toast.makeText(this, getString(R.string.permissionnotgranted), Toast.LENGTH_LONG).show()
                }
            }
            // 99 is the gallery permission request. A grant opens the picker with RESULT_LOAD_IMG.
            99 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The picker is filtered by the MIME type held in the popupcamgallimage string
                    // resource, and its result arrives in onActivityResult as RESULT_LOAD_IMG.
                    val pickPhoto = Intent(Intent.ACTION_PICK).apply { type = getString(R.string.popupcamgallimage) }
                    ActivityCompat.startActivityForResult(this, pickPhoto, PopupCamGall.RESULT_LOAD_IMG, null)
                } else {
                    Toast.makeText(this, getString(R.string.permissionnotgranted), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * If no camera app can handle the intent, or the file cannot be created, nothing is launched.
     * In the second case the user sees the badtext toast. The FileProvider authority is
     * packageName plus ".provider" and must match a provider declared for the app, otherwise
     * getUriForFile throws.
     */
    private fun dispatchTakePictureIntent() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    Toast.makeText(this, getString(R.string.badtext), Toast.LENGTH_LONG).show()
                    null
                }
                // Continue only if the File was successfully created
                photoFile?.also {
                    val photoURI: Uri = FileProvider.getUriForFile(
                        this, packageName + ".provider", it)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    ActivityCompat.startActivityForResult(this, takePictureIntent, PopupCamGall.REQUEST_IMAGE_CAPTURE, null)
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // createTempFile puts random characters between the prefix and the suffix, giving a name
        // like JPEG_<yyyyMMdd_HHmmss>_<random>.jpg in filesDir. photoPath is set here, before the
        // camera starts, so the REQUEST_IMAGE_CAPTURE result can read it.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", filesDir).apply {
            // Remember where the captured photo will be stored
            photoPath = absolutePath
        }
    }

    /**
     * Going back never calls setResult, so the caller gets the default RESULT_CANCELED and no
     * edited recipe. When an interstitial is shown, closing is left to interstitialClosed with
     * event 0.
     */
    override fun onBackPressed() {
        if(!AdsController.getInstance().showInterstitial(0)) {
            super.onBackPressed()
        }
    }

    /**
     * Events 0 and 1 match the showInterstitial arguments used for back and save, so either one
     * closes the screen once the ad is dismissed.
     */
    override fun interstitialClosed(event: Int) {
        super.interstitialClosed(event)
        if(event == 0 || event == 1)
            finish()
    }
}
