/*
 * Room data access for Recepie rows: insert, read all, update and delete.
 */
package com.example.myrecepiesmaker.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.myrecepiesmaker.models.Recepie

@Dao
interface RecepieDAO {

    /**
     * Room returns the row id of the inserted recipe as a Long.
     */
    @Insert
    fun saveNewRecepie(recept: Recepie): Long

    @Query("SELECT * FROM recepie")
    fun getAllRecepies(): List<Recepie>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateRecepie(vararg recepie: Recepie)

    @Delete
    fun delete(recept: Recepie)

}
