/*
 * Full-screen popup that shows an InfoAdapter list in a vertical RecyclerView under a title in the
 * title typeface, with a close button that dismisses it.
 */
package com.example.myrecepiesmaker.popups

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.UIApplication
import com.example.myrecepiesmaker.adapters.InfoAdapter
import kotlinx.android.synthetic.main.popup_info.*

class InfoPopup : PopupDialog {
    constructor(activity: Activity) : super(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_info)
        txtTitle.typeface = UIApplication.typefaceTitle
        btnClose.setOnClickListener {
            dismiss()
        }
        // The layout manager is set before the adapter; fixed size lets RecyclerView skip
        // re-measuring itself when item contents change.
        recyclerInfo.layoutManager = LinearLayoutManager(activity)
        recyclerInfo.setHasFixedSize(true)
        recyclerInfo.adapter = InfoAdapter(activity)
    }
}
