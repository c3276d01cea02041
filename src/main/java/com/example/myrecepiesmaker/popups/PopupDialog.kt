/*
 * Base dialog that fills the whole screen, dims what lies behind it, and can report its dismissal
 * to the host activity. If the activity implements IPopupDialog, it becomes the listener. Back
 * press and dismissWithResult notify the listener with a result before closing, while a plain
 * dismiss() does not.
 */
package com.example.myrecepiesmaker.popups

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import com.example.myrecepiesmaker.R

open class PopupDialog : Dialog {

    // Paramètres de personnalisation de la popup
    private var dimmedBackgroundAlpha = 0.5f
    private var listener: IPopupDialog? = null

    // --------------------------------------------------
    // Constructeurs
    // --------------------------------------------------

    protected var activity: Activity

    /**
     * The full_screen_dialog style, together with MATCH_PARENT in onCreate, makes the dialog cover
     * the screen.
     */
    constructor(activity: Activity) : super(activity, R.style.full_screen_dialog) {
        this.activity = activity
        if (activity is IPopupDialog)
            this.listener = activity

    }

    constructor(activity: Activity, dimmedBackgroundAlpha: Float) : this(activity) {
        setDimmedBackground(dimmedBackgroundAlpha)
    }

    // --------------------------------------------------
    // Setters & Getters
    // --------------------------------------------------

    fun setDimmedBackground(dimmedBackgroundAlpha: Float) {
        // Zero is replaced with 0.4, so this setter cannot turn the dim off: 0f gives 0.4, while
        // 0.7f stays 0.7.
        if (dimmedBackgroundAlpha == 0f)
            this.dimmedBackgroundAlpha = 0.4f
        else
            this.dimmedBackgroundAlpha = dimmedBackgroundAlpha
    }

    // --------------------------------------------------
    // Fonctions maison
    // --------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Gestion de l'occupation de l'espace (centrée sur la page complète)
        this.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Gestion du alpha (opacité de l'arrière-plan derrière la popup)
        if (dimmedBackgroundAlpha != 0f) {
            //Paramétrage du alpha
            val layoutParams = this.window!!.attributes
            // The attributes are changed and then reassigned, because the window applies layout
            // params when they are set through the attributes setter.
            layoutParams.dimAmount = dimmedBackgroundAlpha
            this.window!!.attributes = layoutParams

            //Paramétrage du Flag
            this.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    /**
     * Back press goes through dismissWithResult with null, so the listener learns the user backed
     * out.
     */
    override fun onBackPressed() {
        dismissWithResult(null)
    }

    /**
     * Notifies the listener, if any, before dismissing; the result is untyped, so the receiver
     * must cast it.
     */
    fun dismissWithResult(result: Any?) {
        if (listener != null)
            listener!!.onPopupDismissed(this, result)
        this.dismiss()
    }

    // --------------------------------------------------
    // Interfaces
    // --------------------------------------------------

    interface IPopupDialog {
        fun onPopupDismissed(dialog: PopupDialog, result: Any?)
    }

}
