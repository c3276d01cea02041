/*
 * Replacement for the view accessors that the dropped kotlin-android-extensions Gradle plugin
 * generated for layout popup_create_and_edit_ingredient: each id that PopupIngredient uses, found on the dialog by its id.
 */
package kotlinx.android.synthetic.main.popup_create_and_edit_ingredient

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.example.myrecepiesmaker.R

val Dialog.ingname: TextView get() = findViewById(R.id.ingname)
val Dialog.ingNameHolder: EditText get() = findViewById(R.id.ingNameHolder)
val Dialog.ingquantity: TextView get() = findViewById(R.id.ingquantity)
val Dialog.ingQuantityHolder: EditText get() = findViewById(R.id.ingQuantityHolder)
val Dialog.ingdesc: TextView get() = findViewById(R.id.ingdesc)
val Dialog.ingDescription: EditText get() = findViewById(R.id.ingDescription)
val Dialog.editMeasure: EditText get() = findViewById(R.id.editMeasure)
val Dialog.spinner: Spinner get() = findViewById(R.id.spinner)
val Dialog.imgArrow: View get() = findViewById(R.id.imgArrow)
val Dialog.txtSave: TextView get() = findViewById(R.id.txtSave)
val Dialog.ingSaveButton: View get() = findViewById(R.id.ingSaveButton)
val Dialog.xbutton: View get() = findViewById(R.id.xbutton)
