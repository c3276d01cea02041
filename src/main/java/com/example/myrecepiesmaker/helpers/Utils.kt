/*
 * Gathers stateless Android helpers that callers use independently: network checks, view
 * snapshots, soft keyboard control, asset and clipboard access, word wrapping, an info dialog, and
 * intents that leave the app for a browser, the store, sharing or email. None of them keeps state
 * between calls. The store and "more apps" helpers try a market: URI first and then an http web
 * URL, showing a toast if both fail, while the privacy policy helper swallows failures silently.
 */
package com.example.myrecepiesmaker.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.app.ShareCompat

import com.crowdfire.cfalertdialog.CFAlertDialog
import com.example.myrecepiesmaker.R

import java.io.IOException

object Utils {

    /**
     * Reports true only when there is an active network and it says it is connected; a missing
     * network gives false.
     */
    fun isNetworkAvailable(con: Context): Boolean {
        val conn = con.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        if (conn.activeNetworkInfo != null && conn.activeNetworkInfo!!.isConnected) {
            return true
        } else {
            return false
        }
    }


    /**
     * The bitmap takes the view's current width and height, so the view must already be laid out;
     * Bitmap.createBitmap throws on a zero size.
     */
    fun getBitmapFromView(v: View): Bitmap {
        val b = Bitmap.createBitmap(
            v.width,
            v.height,
            Bitmap.Config.ARGB_8888
        )
        val c = Canvas(b)
        c.drawColor(Color.TRANSPARENT)
        // Lays the view out again at its existing bounds before it is drawn onto the transparent
        // canvas.
        v.layout(v.left, v.top, v.right, v.bottom)
        v.draw(c)
        return b

    }

    /**
     * toggleSoftInput toggles, so calling this while the keyboard is showing hides it.
     */
    fun showKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view = activity.currentFocus ?: View(activity)
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        imm.hideSoftInputFromWindow(view.windowToken, 0);
    }


    /**
     * Reads the whole asset with one read into a buffer sized by available() and decodes it as
     * UTF-8. On an IOException it returns "", just as an empty file would.
     */
    fun loadJSONFromAsset(c: Context, fileName: String): String {
        val json: String
        try {
            val `is` = c.assets.open(fileName)

            val size = `is`.available()

            val buffer = ByteArray(size)

            `is`.read(buffer)

            `is`.close()

            json = String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return ""
        }

        return json
    }

    fun copyTextToClipboard(context: Context, label: String, text: String) {
        val clip =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipDt = ClipData.newPlainText(label, text)
        clip?.setPrimaryClip(clipDt)
    }

    /**
     * If there is no clipboard service or no clip, the safe-call chain yields null, and toString()
     * turns that into the text "null".
     */
    fun getTextFromClipboard(context: Context): String {
        val clip =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        return clip?.primaryClip?.getItemAt(0)?.text.toString()
    }

    /**
     * Each word is added with a leading space, and the current line is flushed before a word whose
     * length, added to it, would exceed limit. With "aa bb cc" and limit 5 the result is " aa bb\n
     * cc\n". A word longer than limit still gets its own line, and every non-empty result ends
     * with a newline.
     */
    fun wrapWords(text: String, limit: Int = 30): String {

        val sb = StringBuilder()
        var t = "";
        text.split(" ").forEach {
            if (t.isNotEmpty() && (t + it).length > limit) {
                sb.append(t)
                sb.appendln()
                t = ""
            }
            t += " " + it
        }
        if (t.isNotEmpty()) {
            sb.append(t)
            sb.appendln()
        }
        return sb.toString()
    }

    /**
     * Shows a bottom-sheet dialog whose single OK button only dismisses it.
     */
    fun showInfoDialog(c: Context, title: String, message: String) {
        CFAlertDialog.Builder(c, R.style.full_screen_dialog)
            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
            .setTitle(title)
            .setMessage(message)
            .addButton(
                " OK ",
                Color.WHITE,
                Color.BLACK,
                CFAlertDialog.CFAlertActionStyle.POSITIVE,
                CFAlertDialog.CFAlertActionAlignment.END
            ) { dialog, _ -> dialog.dismiss() }
            .show()
    }


    /**
     * Does nothing when the string resource is empty, and ignores any failure to start the viewer.
     */
    fun privacyPolicy(context: Context) {
        val privacyPolicyURL = context.getString(R.string.privacyPolicyUrl)
        if (privacyPolicyURL.isNotEmpty()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyURL))
                context.startActivity(intent)
            } catch (ignored: Exception) {
            }
        }
    }


    /**
     * The shared text is a store web link built from this app's packageName.
     */
    fun shareApp(activity: Activity) {
        ShareCompat.IntentBuilder.from(activity)
            .setChooserTitle("Share app")
            .setSubject(activity.getString(R.string.app_name))
            .setType("text/plain")
            .setText("https://play.google.com/store/apps/details?id=" + activity.packageName)
            .startChooser()
    }

    //to rate app, open play store screen using intents
    fun rateApp(context: Context) {
        // Only ActivityNotFoundException triggers the web fallback; any failure of the fallback
        // shows the rating_error toast.
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.packageName)
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)
                    )
                )
            } catch (e: Exception) {
                Toast.makeText(context, context.getString(R.string.rating_error), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    //to give app feedback open an email screen with subject and device info filled in
    fun feedbackApp(context: Context) {
        // ACTION_SENDTO with a mailto: URI limits the handlers to email apps; the body is HTML
        // carrying a prompt plus device and API details.
        val intent = Intent(
            Intent.ACTION_SENDTO,
            Uri.parse("mailto:" + context.getString(R.string.feedbackMail))
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedbackSubject))
        intent.putExtra(
            Intent.EXTRA_TEXT,
            Html.fromHtml(
                "<font color='red'>*Write your feedback here*</font>" +
                        "<br>_______________________________________________________________<br><br>" +
                        "Device:<br>" + getDeviceName() + "<br>" +
                        "Android API:<br>" + getAndroidVersion()
            )
        )
        try {
            context.startActivity(
                Intent.createChooser(
                    intent,
                    "Send feedback Via:"
                )
            )
        } catch (e: Exception) {
            Toast.makeText(
                context,
                "There are no email clients installed.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    //to load other apps from this developer open play store screen using intents
    fun moreApps(activity: Activity) {
        // The same intent is reused, and only its data changes to the web search URL if the
        // market: URI cannot be started.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data =
            Uri.parse(
                "market://search?q=pub:" +
                        activity.resources.getString(R.string.moreAppsChannel)
            )
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            try {
                intent.data =
                    Uri.parse(
                        "http://play.google.com/store/search?q=pub:" +
                                activity.resources.getString(R.string.moreAppsChannel)
                    )
                activity.startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.gp_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Formats as SDK level then release, for example 30 and "11" give "30 (11)".
     */
    private fun getAndroidVersion(): String {
        val release = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT
        return sdkVersion.toString() + " (" + release + ")"
    }

    /**
     * Avoids repeating the manufacturer when the model already starts with it, a case-sensitive
     * test: "acme" with "X1" gives "Acme X1", and "acme" with "acme X1" gives "Acme X1";
     * capitalize changes only the first character.
     */
    private fun getDeviceName(): String {

        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            model.capitalize()
        } else {
            manufacturer.capitalize() + " " + model
        }

    }


}
