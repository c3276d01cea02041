/*
 * Read-only version of the ingredient list. It shows the name, quantity and "of what" fields in
 * its own layout, plus an optional description, and has no click or delete handling. The dataset
 * is only read, never changed.
 */
package com.example.myrecepiesmaker.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.UIApplication
import com.example.myrecepiesmaker.models.Ingredient

import me.grantland.widget.AutofitTextView

class IngredientAdapterPreview(val activity: Activity,private val myDataset: ArrayList<Ingredient>) :
    RecyclerView.Adapter<IngredientAdapterPreview.MyViewHolder>() {


    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ingredientName: TextView = view.findViewById(R.id.name)
        /**
         * Unlike the other three text views, the description gets no typeface in init, so it keeps
         * the layout's font.
         */
        val ingredientDescription: TextView = view.findViewById(R.id.description)
        var ingredientQuantaty:TextView = view.findViewById(R.id.quantity)
        var ingredientOfWhat: AutofitTextView = view.findViewById(R.id.ofwhat)


        init {
            ingredientName.typeface = UIApplication.typefaceBold
            ingredientQuantaty.typeface = UIApplication.typeface
            ingredientOfWhat.typeface = UIApplication.typeface
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.layout_ingredient_preview, parent, false)

        return MyViewHolder(v)
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.ingredientName.text = myDataset[position].name
        holder.ingredientQuantaty.text = myDataset[position].quantaty
        holder.ingredientOfWhat.text = myDataset[position].ofWhat

        // A blank description, either empty or only whitespace, hides the view with GONE so it
        // takes no space. For example, " " is hidden and "chopped" is shown. Visibility is set in
        // both branches because a recycled holder may still carry the other state.
        if (!myDataset[position].description.isBlank()){
            holder.ingredientDescription.visibility = View.VISIBLE
            holder.ingredientDescription.text = myDataset[position].description
        } else {
            holder.ingredientDescription.visibility = View.GONE
        }

    }


    override fun getItemCount(): Int {
        return myDataset.size
    }

}
