/*
 * Room entity for one recipe row whose ID is generated on insert.
 */
package com.example.myrecepiesmaker.models

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class Recepie(var name: String, var description:String, var persons:Int, var minutes:Int ,var imagePath:String) :
        Serializable {
    @PrimaryKey(autoGenerate = true)
    var ID = 0
    /**
     * Room skips this list, so ingredients are kept as separate Ingredient rows and not in the
     * recipe table.
     */
    @Ignore
    var listaSastojaka = arrayListOf<Ingredient>()
}

const val CURRENT_RECEPIE_ID = 0
