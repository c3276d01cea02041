/*
 * Shows a dialog for creating or editing one Ingredient. onCreate fills the text fields from
 * sastojak, applies the UIApplication typefaces and wires up the buttons. Save copies the fields
 * back into the same sastojak object, passes it to listener.onIngredientCreate and then closes the
 * dialog. Picking a unit in the spinner writes that unit into editMeasure.
 */
package com.example.myrecepiesmaker.popups

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.UIApplication
import com.example.myrecepiesmaker.models.Ingredient
import com.google.firebase.crashlytics.internal.common.CommonUtils
import kotlinx.android.synthetic.main.popup_create_and_edit_ingredient.*

class PopupIngredient (
    activity: Activity,
    var sastojak: Ingredient,
    private val listener: PopupListener): PopupDialog(activity) {

    // Turns true on the first spinner selection callback and is never reset, so only that first
    // callback is ignored.
    private var init: Boolean = false

    interface PopupListener{
        fun onIngredientCreate(sastojak: Ingredient)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.popup_create_and_edit_ingredient)

        val jedinice = context.resources.getStringArray(R.array.ingredientsize)

        spinner.adapter = ArrayAdapter<String>(context, R.layout.custom_spinner, jedinice)

        // Fields start from whatever sastojak already holds, so a blank ingredient gives empty
        // fields and an existing one is edited in place.
        ingNameHolder.setText(sastojak.name)
        ingQuantityHolder.setText(sastojak.quantaty)
        ingDescription.setText(sastojak.description)
        editMeasure.setText(sastojak.ofWhat)

        ingname.typeface = UIApplication.typefaceTitle
        ingNameHolder.typeface = UIApplication.typeface
        ingquantity.typeface = UIApplication.typefaceTitle
        ingQuantityHolder.typeface = UIApplication.typeface
        editMeasure.typeface = UIApplication.typeface
        ingdesc.typeface = UIApplication.typefaceTitle
        ingDescription.typeface = UIApplication.typeface
        txtSave.typeface = UIApplication.typefaceBold

        ingSaveButton.setOnClickListener {
            // Only the name is required; description, quantity and unit are saved as typed, even
            // when empty.
            if (!CommonUtils.isNullOrEmpty(ingNameHolder.text.toString())){

                // The passed-in sastojak is mutated, so the caller's object already holds the new
                // values when the listener runs.
                sastojak.name = ingNameHolder.text.toString()
                sastojak.description = ingDescription.text.toString()
                sastojak.quantaty = ingQuantityHolder.text.toString()
                sastojak.ofWhat = editMeasure.text.toString()

                listener.onIngredientCreate(sastojak)

                this.dismiss()

            } else {
                Toast.makeText(context, "Please enter ingredient name!", Toast.LENGTH_LONG).show()
            }

        }

        xbutton.setOnClickListener {
            this.dismiss()
        }

        imgArrow.setOnClickListener {
            spinner.performClick()
        }

        // The first selection event comes from the initial adapter setup and is skipped
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                if (init){
                    // Selecting a unit overwrites any text typed in editMeasure with the chosen
                    // array entry.
                    editMeasure.setText(spinner.adapter.getItem(position).toString())
                } else{
                    init = true
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
    }

}
