/*
 * Room data access for Ingredient rows, including lookups and bulk deletes by the recipe each
 * ingredient belongs to.
 */
package com.example.myrecepiesmaker.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.myrecepiesmaker.models.Ingredient

@Dao
interface IngredientDAO {

    @Insert
    fun saveNewIgredient(sastojak: Ingredient)

    @Query("SELECT * FROM ingredient")
    fun getAllIngredients(): List<Ingredient>

    /**
     * Ingredients link to a recipe only through the integer recepieId; the delete below removes
     * every row with that id.
     */
    @Query("SELECT * FROM ingredient WHERE recepieId =:titl")
    fun selectRecepieIngredients(titl: Int): List<Ingredient>

    @Query("DELETE FROM ingredient WHERE recepieId = :titl")
    fun deleteRecepieIngredients(titl: Int)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateIngredient(vararg sastojak: Ingredient)

    @Delete
    fun delete(sastojak: Ingredient)


}
