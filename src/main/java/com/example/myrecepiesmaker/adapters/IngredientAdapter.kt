/*
 * Shows a recipe's ingredients as an editable list backed by the caller's ArrayList, which this
 * adapter changes in place. Tapping a row opens PopupIngredient with that ingredient, and the
 * edited result is written to the database on a background thread and replaces the list entry. The
 * delete icon removes the entry from the list only and makes no database call. Both paths redraw
 * the whole list with notifyDataSetChanged.
 */
package com.example.myrecepiesmaker.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.UIApplication
import com.example.myrecepiesmaker.models.Ingredient
import com.example.myrecepiesmaker.popups.PopupIngredient
import com.example.myrecepiesmaker.room.AppDatabase

import kotlin.concurrent.thread

import me.grantland.widget.AutofitTextView

class IngredientAdapter(val activity: Activity, private val myDataset: ArrayList<Ingredient>) :
        RecyclerView.Adapter<IngredientAdapter.MyViewHolder>() {

    /**
     * The DAO is built once per adapter from the activity, and only the popup's edit path uses it.
     */
    val ingrediencedb = AppDatabase(activity).IngredientDAO()


    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var ingredientName: TextView = view.findViewById(R.id.name)
        var ingredientQuantaty:TextView = view.findViewById(R.id.quantity)
        var ingredientOfWhat: AutofitTextView = view.findViewById(R.id.ofwhat)
        var removeButton: ImageView = view.findViewById(R.id.delete)

        init {
            ingredientName.typeface = UIApplication.typefaceBold
            ingredientQuantaty.typeface = UIApplication.typeface
            ingredientOfWhat.typeface = UIApplication.typeface
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.layout_ingredient, parent, false)

        return MyViewHolder(v)
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The ingredient is captured here so that the popup edits, and the delete button removes,
        // the exact object bound to this row.
        val ingredient = myDataset[position]
        holder.ingredientName.text = myDataset[position].name
        holder.ingredientQuantaty.text = myDataset[position].quantaty
        holder.ingredientOfWhat.text = myDataset[position].ofWhat

        holder.itemView.setOnClickListener {
            PopupIngredient(activity, ingredient, object : PopupIngredient.PopupListener {
                override fun onIngredientCreate(sastojak: Ingredient) {

                    // Persist the edited ingredient off the main thread. The list below is
                    // updated without waiting for the write to finish.
                    thread {
                        ingrediencedb.updateIngredient(sastojak)
                    }


                    myDataset[position] = sastojak
                    // notifyDataSetChanged rebinds every row, which also gives each listener a
                    // fresh captured position.
                    notifyDataSetChanged()
                }
            }).show()
        }
        holder.removeButton.setOnClickListener {
            // This removes the first entry equal to the bound ingredient, not the entry at an
            // index.
            myDataset.remove(ingredient)
            notifyDataSetChanged()
        }
    }


    override fun getItemCount(): Int {
        return myDataset.size
    }

}
