package com.example.myrecepiesmaker.models

import java.io.Serializable

data class Recepie(var name: String, var description:String, var persons:Int, var minutes:Int ,var imagePath:String) :
        Serializable {
    /**
     * ID and listaSastojaka sit outside the constructor, so equals and copy ignore them.
     */
    var ID = 0
    var listaSastojaka = arrayListOf<Ingredient>()
}
