/*
 * Shows a fixed menu of five action rows, each with a label, an icon and a card background, and
 * runs the matching Utils action for the host activity when a row is tapped. The labels are added
 * once at construction, so the item count is always five. onBindViewHolder picks each row's look
 * and click handler by comparing its label with the companion constants.
 */
package com.example.myrecepiesmaker.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.UIApplication
import com.example.myrecepiesmaker.helpers.Utils

class InfoAdapter(private val mActivity: Activity) : RecyclerView.Adapter<InfoAdapter.ItemHolder>(){

    /**
     * Each constant is both the text shown on screen and the key the when in onBindViewHolder
     * matches on, so editing one changes both.
     */
    companion object{
        private const val Feedback = "Send feedback"
        private const val Rate = "Rate app"
        private const val ShareApp = "Share app"
        private const val MoreApps = "More apps"
        private const val PrivacyPolicy = "Privacy Policy"
    }

    private val list = ArrayList<String>()

    class ItemHolder(itemView: View):RecyclerView.ViewHolder(itemView){

        val holder:ConstraintLayout = itemView.findViewById(R.id.holder)
        val text: TextView = itemView.findViewById(R.id.text)
        val icon: ImageView = itemView.findViewById(R.id.icon)

        init {
            // The typeface is set once, when the holder is created, not on every bind, because
            // RecyclerView reuses holders.
            text.typeface = UIApplication.typeface
        }
    }

    /**
     * The order of the adds is the display order: Feedback is at position 0 and Privacy Policy at
     * position 4.
     */
    init {
        list.add(Feedback)
        list.add(Rate)
        list.add(ShareApp)
        list.add(MoreApps)
        list.add(PrivacyPolicy)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = mActivity.layoutInflater.inflate(R.layout.item_info,parent, false)
        return ItemHolder(view)

    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.text.text = list[position]
        // Text colour and background are reset to the normal look on every bind, because a
        // recycled holder that last showed More apps would otherwise keep its rose card and
        // colour. The icon needs no reset, since every branch of the when sets one.
        holder.text.setTextColor(mActivity.resources.getColor(R.color.info_normal_item))
        holder.holder.setBackgroundResource(R.drawable.card_holder)
        when(list[position]){
            MoreApps -> {
                holder.text.setTextColor(mActivity.resources.getColor(R.color.info_more_apps))
                holder.icon.setImageResource(R.drawable.more_apps_ic)
                holder.holder.setBackgroundResource(R.drawable.rose_card_holder)
                // Setting the listener on every bind replaces any listener left on this reused
                // holder by a previous row.
                holder.itemView.setOnClickListener {
                    Utils.moreApps(mActivity)
                }
            }
            Feedback -> {
                holder.icon.setImageResource(R.drawable.feedback_ic)
                holder.itemView.setOnClickListener {
                    Utils.feedbackApp(mActivity)
                }
            }
            Rate -> {
                holder.icon.setImageResource(R.drawable.rate_app_ic)
                holder.itemView.setOnClickListener {
                    Utils.rateApp(mActivity)
                }
            }
            ShareApp -> {
                holder.icon.setImageResource(R.drawable.share_ic)
                holder.itemView.setOnClickListener {
                    Utils.shareApp(mActivity)
                }
            }
            PrivacyPolicy -> {
                holder.icon.setImageResource(R.drawable.privacy_policy_ic)

                holder.itemView.setOnClickListener {
                    Utils.privacyPolicy(mActivity)

                }
            }
        }

    }

    override fun getItemCount(): Int = list.size



}
