/*
 * Holds the single Room database for recipes and ingredients, stored in recepies.db, and hands out
 * one DAO for each table.
 */
package com.example.myrecepiesmaker.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.myrecepiesmaker.models.Ingredient
import com.example.myrecepiesmaker.models.Recepie

@Database (entities = [Recepie::class, Ingredient::class], version = 1)
abstract class AppDatabase: RoomDatabase() {

    abstract fun RecepieDAO(): RecepieDAO
    abstract fun IngredientDAO(): IngredientDAO

    companion object {

        @Volatile private var instance: AppDatabase? =null
        private val LOCK = Any()

        /**
         * The fast path reads instance without locking; inside the lock it is checked again, so
         * two threads that both saw null still build only one database.
         */
        operator fun invoke (context: Context) = instance ?: synchronized(LOCK){
            // Ako se ne nalazi instanca, koja je null, ići će u building instance
            instance?:buildDatabase(context).also{ instance =it}
        }

        private fun buildDatabase(context: Context)=
            Room.databaseBuilder(context, AppDatabase::class.java,"recepies.db").build()

    }

}
