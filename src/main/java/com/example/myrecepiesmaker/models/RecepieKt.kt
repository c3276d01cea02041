@file:JvmName("RecepieKt")

package com.example.myrecepiesmaker.models

/**
 * A compile-time constant that Java callers reach as a static field of RecepieKt.
 */
const val CURRENT_RECEPIE_ID = 0
