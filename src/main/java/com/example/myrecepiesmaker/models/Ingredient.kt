package com.example.myrecepiesmaker.models

import java.io.Serializable

data class Ingredient(var uniqueID : Int, var Name: String, var Quantaty: String, var ofWhat : String, var Description: String): Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore id.
     */
    var id : Int = 0

}
