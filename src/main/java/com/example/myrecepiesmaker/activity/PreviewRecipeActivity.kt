/*
 * Shows a single recipe received through the launching intent, fills its text, image and
 * ingredient list, and staggers entrance animations through MyAnimator using the screen size in
 * pixels. The recipe is stored in myrecepie during onCreate, and share later reads it to build a
 * plain-text summary. That summary is copied to the clipboard and sent through a share intent,
 * which carries the recipe image as a content URI when an image path is set. Back presses first
 * ask AdsController to show an interstitial for placement 0; if one is shown, interstitialClosed
 * finishes the activity once it closes.
 */
package com.example.myrecepiesmaker.activity

import ads.AdsController
import ads.CMSMasterAppCompatActivity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.UIApplication
import com.example.myrecepiesmaker.adapters.IngredientAdapterPreview
import com.example.myrecepiesmaker.helpers.MyAnimator
import com.example.myrecepiesmaker.helpers.Utils
import com.example.myrecepiesmaker.models.Recepie

import java.io.File

import me.grantland.widget.AutofitTextView

class PreviewRecipeActivity : CMSMasterAppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * Assigned only in onCreate, so share and the button listener depend on onCreate having run
     * first.
     */
    private  lateinit var myrecepie: Recepie

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_recipe)

        // The extra stored under "key" must be a Recepie; if it is missing or of another type, the
        // cast throws and the activity fails to start.
        myrecepie =  intent.getSerializableExtra("key") as Recepie
        val ingredientList = myrecepie.listaSastojaka

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val height = displayMetrics.heightPixels.toFloat()
        val width = displayMetrics.widthPixels.toFloat()

        val myAnimator = MyAnimator(height,width, this)

        val recepieName: AutofitTextView = findViewById(R.id.preview_recepie_name)
        recepieName.text = myrecepie.name

        val description: TextView = findViewById(R.id.preview_description)
        description.text = myrecepie.description

        val persons: AutofitTextView = findViewById(R.id.preview_persons)
        persons.text = myrecepie.persons.toString()

        val time: AutofitTextView = findViewById(R.id.preview_time)
        time.text = myrecepie.minutes.toString()

        val imageView: ImageView = findViewById(R.id.backgroundimageview)
        Glide.with(this).load(myrecepie.imagePath).into(imageView)

        val tekstpersons: AutofitTextView = findViewById(R.id.previewtextpersons)
        // Only counts above 1 get the plural label, so both 0 and 1 show the singular string.
        tekstpersons.text = if(myrecepie.persons > 1) getString(R.string.persons) else getString(R.string.person)

        val title = findViewById<AutofitTextView>(R.id.preview_recepie_name)
        title.typeface = UIApplication.typefaceTitle

        val txtShare = findViewById<TextView>(R.id.txtShare)
        txtShare.typeface = UIApplication.typefaceTitle

        val preview_description = findViewById<TextView>(R.id.preview_description)
        preview_description.typeface = UIApplication.typeface

        val preview_persons = findViewById<AutofitTextView>(R.id.preview_persons)
        preview_persons.typeface = UIApplication.typefaceBold

        val preview_time = findViewById<AutofitTextView>(R.id.preview_time)
        preview_time.typeface = UIApplication.typefaceBold

        val previewtextpersons = findViewById<AutofitTextView>(R.id.previewtextpersons)
        previewtextpersons.typeface = UIApplication.typeface

        val previewtexttime = findViewById<AutofitTextView>(R.id.previewtexttime)
        previewtexttime.typeface = UIApplication.typeface

        // svim elementima postavi animaciju fadeIn
        val elements = ArrayList<View>()

        elements.add(findViewById(R.id.preview_description))
        elements.add(findViewById(R.id.preview_persons))
        elements.add(findViewById(R.id.preview_time))

        // The third argument grows by 500 per view: the description gets 1500, persons 2000 and
        // time 2500, so the three fade in one after another.
        var i = 500
        for (element in elements) {
            myAnimator.fadeInAnimation(element, 500, 1000 + i)
            i += 500
        }

        myAnimator.myObjectAnimatorFromTop(findViewById(R.id.preview_recepie_name),1000,0)

        // The list is reused for a second group, and all five views below get the same arguments
        // so they animate together.
        elements.clear()

        elements.add(findViewById(R.id.previewpersonsimg))
        elements.add(findViewById(R.id.previewtimeicon))
        elements.add(findViewById(R.id.previewtexttime))
        elements.add(findViewById(R.id.previewtextpersons))
        elements.add(findViewById(R.id.previewcontainer))

        // Animiraj pozadinu za broj porcija
        myAnimator.myObjectAnimatorFromRight(findViewById(R.id.personsandtimecontainer), 1000, 0)

        // Each view in this group receives two animations, a fade and a slide from the bottom,
        // both with the same values so they run in step.
        for (element in elements) {
            // Fade in
            myAnimator.fadeInAnimation(element, 1000, 1000)

            // Animate from bottom
           myAnimator.myObjectAnimatorFromBottom(element,1000,1000)
        }

        val btnShare = findViewById<LinearLayout>(R.id.btnShare)
        btnShare.setOnClickListener(){
            share()
        }

        viewManager  = LinearLayoutManager(this)
        // The adapter and the share text both read listaSastojaka, so the preview list and the
        // shared ingredient lines cover the same items.
        viewAdapter = IngredientAdapterPreview(this,ingredientList)

        recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view3).apply {
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            setHasFixedSize(true)
            // use a linear layout manager
            layoutManager = viewManager
            // specify an viewAdapter
            adapter = viewAdapter
        }
        myAnimator.fadeInAnimation(recyclerView,500,1000)
    }

    private fun share(){
      val strbldr = StringBuilder()
       // Each header line is followed by two line breaks, which leaves a blank line between the
       // sections of the shared text.
       strbldr.append("Recipe: ${myrecepie.name}").appendLine().appendLine()
        strbldr.append("Persons: ${myrecepie.persons}").appendLine().appendLine()
        strbldr.append("Time: ${myrecepie.minutes} min").appendLine().appendLine()

        strbldr.append("Ingredients:").appendLine().appendLine()
        for (ingredient in myrecepie.listaSastojaka){
            // The parenthesised description is added only when it is non-empty, for example " #
            // Flour - 200 g" versus " # Flour (sifted) - 200 g".
            if(ingredient.description.isEmpty()) {
                strbldr.append(" # " + ingredient.name + " - " + ingredient.quantaty + " " + ingredient.ofWhat)
                strbldr.appendLine()
            }
            else {
                strbldr.append(" # " + ingredient.name +  " (" + ingredient.description + ")" + " - " + ingredient.quantaty + " " + ingredient.ofWhat)
                strbldr.appendLine()
            }
        }

        strbldr.appendLine()
        strbldr.append("Description:").appendLine()
        strbldr.append(myrecepie.description)

        val intentBuilder = ShareCompat.IntentBuilder.from(this)
            .setChooserTitle("Share via") // dialog popup title
            .setSubject(myrecepie.name) // email subject
            .setType("text/plain")
            .setText(strbldr.toString())

        // This intent only holds the text; it is replaced below when an image gets attached.
        var intent = intentBuilder.intent
        var uri: Uri? = null
        if(myrecepie.imagePath.count() > 0) {
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for the app, otherwise getUriForFile throws; the file must also sit under
            // one of that provider's configured paths.
            uri = FileProvider.getUriForFile(
                this,
                packageName + ".provider",
                File(myrecepie.imagePath)
            )
            // The type changes from text/plain to the image's MIME type as reported by the content
            // resolver, while the text extra stays on the intent.
            intentBuilder.setType(contentResolver.getType(uri))
            intentBuilder.setStream(uri)
            // The intent is read again after setStream, because the earlier one does not have the
            // stream extra.
            intent = intentBuilder.intent
            intent.data = uri

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file

        }

        // The text is copied whether or not any app can take the share intent, so the toast is
        // shown in both cases.
        Utils.copyTextToClipboard(this,"My recipe",strbldr.toString())

        Toast.makeText(this,"Recipe copied to clipboard",Toast.LENGTH_LONG).show()



        // The intent is started only when some activity can handle it; if none can, the clipboard
        // copy is the only result.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // When showInterstitial(0) returns true, going back is put off until interstitialClosed
        // runs; otherwise back works as usual.
        if (!AdsController.getInstance().showInterstitial(0)) {
            super.onBackPressed()
        }
    }

    override fun interstitialClosed(placementCode: Int) {
        super.interstitialClosed(placementCode)
        // Only placement 0 finishes here, which matches the code passed in onBackPressed; other
        // placement codes only get the base handling.
        when (placementCode) {
            0 -> finish()
        }
    }


}
