/*
 * Scroll listener that calls hide() after enough downward travel and show() after enough upward
 * travel.
 */
package com.example.myrecepiesmaker.views

import androidx.recyclerview.widget.RecyclerView

abstract class MyRecyclerScroll: RecyclerView.OnScrollListener() {

    var scrollDist = 0
    var isVisible : Boolean = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // The check runs before dy is added: with dy 20 per event, scrollDist reaches 40 and
        // hide() fires on the third event.
        if (isVisible && scrollDist > MINIMUM){

            hide()
            scrollDist = 0
            isVisible =false

        } else if (!isVisible && scrollDist < -MINIMUM) {

            show()
            scrollDist = 0
            isVisible = true

        }

        // Scrolling back the other way never lowers scrollDist.
        if ((isVisible && dy > 0) || (!isVisible && dy < 0)){
            scrollDist += dy
        }
    }

    abstract fun show()
    abstract fun hide()

    companion object {

        const val MINIMUM = 30

    }

}
