/*
 * Collects the fields declared by a class and its superclasses through recursion, placing each
 * superclass's fields after the subclass's own, and offers generic array concatenation.
 */
package com.jalnero.assistant.util

import java.lang.reflect.Field

object ReflectUtil {

fun getAllDeclaredFields(clazz: Class<*>): Array<Field> {
    val fields = clazz.declaredFields
    val clzSup = clazz.superclass

    // Recursion stops at Any (java.lang.Object), whose fields are not included.
    return if (clzSup != Any::class.java) {
        val supFields = getAllDeclaredFields(clzSup)
        concatTwoArrays(fields, supFields)
    } else fields
}

inline fun <reified D> concatTwoArrays(arry1: Array<D>, arry2: Array<D>): Array<D> {
    val size = arry1.size + arry2.size
    return Array(size) { i: Int ->
        if (i < arry1.size) arry1[i]
        else arry2[i - arry1.size]
    }
}

inline fun <reified D> concatArrays(vararg arrays: Array<D>): Array<D> {
    // A single input is returned as is. Later arrays are appended pairwise in order, so sizes 2, 3
    // and 1 give a result of 6.
    var retArry = arrays[0]
    if (arrays.size == 1) {
        return retArry
    }
    for (i in arrays.indices) {
        if (i > 0) {
            retArry = concatTwoArrays(retArry, arrays[i])
        }
    }
    return retArry
}
}
