/*
 * Room entity storing one ingredient row, tied to a recipe through recepieId, with an id generated
 * on insert.
 */
package com.example.myrecepiesmaker.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class Ingredient(var recepieId : Int, var name: String, var quantaty: String, var ofWhat : String, var description: String): Serializable {
    @PrimaryKey(autoGenerate = true)
    var id : Int = 0

}
