/*
 * Wraps one app-wide SharedPreferences file behind static helpers, so the rest of the app reads
 * and writes settings without holding a Context. init must be called once before anything else,
 * because it creates the single Pref instance whose constructor fills the shared pref field, and
 * most helpers dereference that field with !!, throwing NullPointerException until then. Every
 * write goes through an editor and apply(). String lists are stored as a count under the key
 * itself plus one string entry per index under key followed by that index.
 */
package com.example.myrecepiesmaker.helpers

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener

/**
 * The constructor is private, so the only way to build an instance, and so to open the preferences
 * file, is through init.
 */
class Pref private constructor(context: Context) {

    init {
        // The file name is the context's packageName followed by ".PREF_NAME", opened private to
        // the app.
        pref = context.getSharedPreferences(context.packageName + ".PREF_NAME", Context.MODE_PRIVATE)
    }

    companion object {

        var pref: SharedPreferences? = null

        private var instance: Pref? = null

        // Preferences keys
        @JvmField
        var FIRST_TIME = "firstTimeValue"
        @JvmField
        var BANNER_UP = "bunnerUpValue"

        /**
         * Synchronized so that concurrent first calls create only one instance; after the first
         * call the context argument is ignored.
         */
        @Synchronized
        fun init(context: Context): Pref {
            if (instance == null) {
                instance = Pref(context)
            }
            return instance!!
        }

        fun getPreferences(): SharedPreferences? {
            return pref
        }

        fun isContain(key: String): Boolean {
            return pref!!.contains(key)
        }

        fun setStringValue(key: String, value: String) {
            pref!!.edit().putString(key,value).apply()
        }

        fun getStringValue(key: String, defaultvalue: String): String? {
            return pref!!.getString(key, defaultvalue)
        }

        fun setBooleanValue(key: String, value: Boolean) {
            pref!!.edit().putBoolean(key,value).apply()
        }

        fun getBooleanValue(key: String, default: Boolean): Boolean {
            return pref!!.getBoolean(key,default)
        }

        fun setIntValue(key: String, value: Int) {
            pref!!.edit().putInt(key,value).apply()
        }

        fun setFloatValue(key: String, value: Float) {
            pref!!.edit().putFloat(key,value).apply()
        }

        fun setLongValue(key : String, value: Long) {
            pref!!.edit().putLong(key,value).apply()
        }

        fun getIntValue(key: String, defaultvalue: Int): Int {
            return pref!!.getInt(key,defaultvalue)
        }

        fun getFloatValue(key: String, defaultvalue: Float): Float {
            return pref!!.getFloat(key,defaultvalue)
        }

        fun getLongValue(key : String, defaultvalue: Long): Long{
            return pref!!.getLong(key,defaultvalue)
        }

        fun registerOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener) {
            pref!!.registerOnSharedPreferenceChangeListener(listener)
        }

        fun unregisterOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener) {
            pref!!.unregisterOnSharedPreferenceChangeListener(listener)
        }

        /**
         * For key "tags" and ["a","b"] this leaves "tags"=2, "tags0"="a", "tags1"="b"; entries
         * left from an older, longer list are removed first, using the count stored earlier. Does
         * nothing if init has not run.
         */
        fun setStringList(key: String, lists: ArrayList<String>) {
            pref?.let {pref ->
                val editor = pref.edit()
                val size = pref.getInt(key, 0)

                for (i in 0 until size) {
                    editor.remove(key + i)
                }

                if (size == lists.size) {
                    editor.putInt(key, 0)
                }
                editor.apply()

                editor.putInt(key, lists.size)

                for (i in lists.indices) {
                    editor.putString(key + i, lists[i])
                }

                editor.apply()
            }
        }

        /**
         * Returns an empty list when no count is stored. An index entry missing from the file
         * comes back as an empty string, because of the "" default.
         */
        fun getStringList(key: String): ArrayList<String> {
            val lists = ArrayList<String>()
            pref!!.also { pref ->
                val size = pref.getInt(key, 0)
                for (i in 0 until size) {
                    lists.add(pref.getString(key + i, "")!!)
                }
            }
            return lists
        }

        //remove a pair from shpref
        fun removeFromPreference(key: String){
            // Removes only the exact key, so the indexed entries of a stored list stay behind when
            // only the count key is removed.
            pref?.edit()?.remove(key)?.apply()
        }
    }
}
