/*
 * Starts one-off property animations that either slide a view into its laid-out position or fade
 * it in. Each call builds and starts a fresh ObjectAnimator. Slide offsets come from the
 * constructor's height and width, and every slide ends at translation 0. Durations and delays are
 * passed as Int milliseconds and converted to Long.
 */
package com.example.myrecepiesmaker.helpers

import android.animation.ObjectAnimator
import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

class MyAnimator(val height : Float, val width : Float, activity: Activity) {
    init{
        val displayMetrics =  DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels
    }

    /**
     * e.g. with height 1920f, translationY runs from -1920 to 0, so the view drops in from above
     * and slows as it lands.
     */
    fun myObjectAnimatorFromTop(view: View, duration: Int, startDelay: Int){
        val oa1 = ObjectAnimator.ofFloat(view, "translationY", -height, 0f)
        oa1.interpolator = DecelerateInterpolator(1.5f)
        oa1.duration = duration.toLong()
        oa1.startDelay = startDelay.toLong()
        oa1.start()
    }

    /**
     * mirror of the top slide, rising from +height to 0.
     */
    fun myObjectAnimatorFromBottom(view: View, duration: Int, startDelay: Int){
        val oa1 = ObjectAnimator.ofFloat(view, "translationY", height, 0f)
        oa1.interpolator = DecelerateInterpolator(1.5f)
        oa1.duration = duration.toLong()
        oa1.startDelay = startDelay.toLong()
        oa1.start()
    }

    /**
     * alpha runs from fully transparent to opaque, with no interpolator set.
     */
    fun fadeInAnimation(view: View, duration: Int, startDelay: Int){
        val oa1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        oa1.duration = duration.toLong()
        oa1.startDelay = startDelay.toLong()
        oa1.start()
    }

    fun myObjectAnimatorFromLeft(view: View, duration: Int, startDelay: Int){
        val oa1 = ObjectAnimator.ofFloat(view, "translationX", -width, 0f)
        // accelerating, so the view starts slowly and speeds up as it reaches its place.
        oa1.interpolator = AccelerateInterpolator(1.5f)
        oa1.duration = duration.toLong()
        oa1.startDelay = startDelay.toLong()
        oa1.start()
    }
    fun myObjectAnimatorFromRight(view: View, duration: Int, startDelay: Int){
        val oa1 = ObjectAnimator.ofFloat(view, "translationX", width, 0f)
        oa1.interpolator = AccelerateInterpolator(1.5f)
        oa1.duration = duration.toLong()
        oa1.startDelay = startDelay.toLong()
        oa1.start()
    }
    /**
     * same path as myObjectAnimatorFromLeft, but it slows down on arrival instead of speeding up.
     */
    fun myObjectAnimatorFromLeftDecelerate(view: View, duration: Int, startDelay: Int) {
        val oa1 = ObjectAnimator.ofFloat(view, "translationX", -width, 0f)
        oa1.interpolator = DecelerateInterpolator(1.5f)
        oa1.duration = duration.toLong()
        oa1.startDelay = startDelay.toLong()
        oa1.start()
    }
}
