/*
 * Adapter that shows recipe cards in a RecyclerView. onCreateViewHolder inflates item_recepie into
 * a RecepieHolder, which looks up its views once and sets their typefaces. onBindViewHolder then
 * fills the name, cook time, person count, image and ingredient list for one position. Each bind
 * also stores the position in the item view's tag, and the holder's context menu reads that tag to
 * build its Edit and Delete item ids. Tapping a card opens PreviewRecipeActivity with the whole
 * Recepie passed under the "key" extra.
 */
package com.example.myrecepiesmaker.adapters

import android.app.Activity
import android.content.Intent
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.UIApplication
import com.example.myrecepiesmaker.activity.PreviewRecipeActivity
import com.example.myrecepiesmaker.models.Recepie
import com.google.firebase.crashlytics.internal.common.CommonUtils

class RecepiesAdapter(val activity: Activity,private var myDataset: ArrayList<Recepie>) : RecyclerView.Adapter<RecepiesAdapter.RecepieHolder>() {
    /**
     * built once and shared by every image load: center crop first, then corners rounded with
     * Glide's pixel radius of 16.
     */
    private val requestOptions = RequestOptions().transforms(CenterCrop(), RoundedCorners(16))
    class RecepieHolder(val view: View) : RecyclerView.ViewHolder(view),
        View.OnCreateContextMenuListener {
        val recepieName: TextView = view.findViewById(R.id.cardname)
        val recepieCookTime : TextView = view.findViewById(R.id.timetext)
        val recepiePersons : TextView = view.findViewById(R.id.personstext)
        val recepieIngredients : TextView = view.findViewById(R.id.ingredients)
        val textPersons : TextView = view.findViewById(R.id.fillertextpersons)
        val textTime : TextView = view.findViewById(R.id.fillertexttime)
        val imagePlace : ImageView = view.findViewById(R.id.cardimage)
        // listener and typefaces are set once per holder rather than on every bind, so recycled
        // holders keep them.
        init{
            view.setOnCreateContextMenuListener(this)
            recepieName.typeface = UIApplication.typefaceBold
            recepieCookTime.typeface = UIApplication.typefaceBold
            recepiePersons.typeface = UIApplication.typefaceBold
            recepieIngredients.typeface = UIApplication.typeface
            textPersons.typeface = UIApplication.typefaceBold
            textTime.typeface = UIApplication.typefaceBold
        }
        // both entries get the same item id, the row position, so only their titles tell them
        // apart.
        override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
            // the item id carries the adapter position stored in the view's tag
            menu?.add(Menu.NONE, v?.tag as Int, Menu.NONE, "Edit")
            menu?.add(Menu.NONE, v?.tag as Int, Menu.NONE, "Delete")
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecepieHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_recepie, parent, false)
        return RecepieHolder(layout)
    }
    override fun onBindViewHolder(holder: RecepieHolder, position: Int) {
        val recepie = myDataset[position]
        // reset on every bind because recycled holders move to new positions, and a stale tag
        // would point the context menu at the wrong row.
        holder.itemView.tag = position

        // recreated per bind so the click captures this position's recepie rather than the one the
        // holder showed before.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val context = holder.itemView.context
                val showRecepieIntent = Intent(context, PreviewRecipeActivity::class.java).putExtra("key", recepie)
                activity.startActivity(showRecepieIntent)
            }
        })
        holder.recepieName.text = recepie.name
        holder.recepieCookTime.text = recepie.minutes.toString()
        holder.recepiePersons.text = recepie.persons.toString()
        // plural string only when persons is above 1, e.g. 2 gives persons, while 1 or 0 give
        // person.
        holder.textPersons.text = activity.getString(if(recepie.persons >1)R.string.persons else R.string.person)
        // Glide loads asynchronously and shows pic_holder meanwhile; the else branch sets the
        // placeholder directly so a recycled holder does not keep the previous row's picture.
        if(!CommonUtils.isNullOrEmpty(recepie.imagePath)){
            Glide.with(activity)
                .load(recepie.imagePath)
                .placeholder(R.drawable.pic_holder)
                .apply(requestOptions)
                .into(holder.imagePlace)
        }else{
            holder.imagePlace.setImageResource(R.drawable.pic_holder)
        }
        // joins names with ", " and then drops the trailing separator, e.g. Salt, Flour becomes
        // "Salt, Flour, " and then "Salt, Flour".
        val sb = StringBuilder()
        for(ingredient in recepie.listaSastojaka){
            sb.append(ingredient.name).append(", ")
        }
        // the guard keeps an empty ingredient list from deleting at a negative index, leaving the
        // text empty.
        if(recepie.listaSastojaka.size >0)
            sb.delete(sb.length - 2, sb.length)
        holder.recepieIngredients.text = sb.toString()
    }

    override fun getItemCount(): Int {
        return myDataset.size
    }

}
