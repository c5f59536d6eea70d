/*
 * Reflection helpers that gather the fields a class declares together with those of its
 * superclasses, plus private array concatenation.
 */
package com.jalnero.assistant.util

import java.lang.reflect.Field

private inline fun <reified D> mergeArray(arry1: Array<D>, arry2: Array<D>): Array<D> {
    return Array(arry1.size + arry2.size) { idx ->
        if (idx < arry1.size) arry1[idx] else arry2[idx - arry1.size]
    }
}

/**
 * Folds over one or more arrays from left to right, copying into a new array at each step.
 */
private inline fun <reified D> mergeArray(vararg arrays: Array<D>): Array<D> {
    var os = arrays[0]
    (1 until arrays.size).forEach { ix ->
        val os1 = arrays[ix]
        val current = os
        os = Array(current.size + os1.size) { idx ->
            if (idx < current.size) current[idx] else os1[idx - current.size]
        }
    }
    return os
}

fun getFieldsWithParents(clazz: Class<*>): Array<Field> {
    var fields: Array<Field> = clazz.declaredFields
    val superclass = clazz.superclass
    // Recursion stops at Object, which declares no fields. For C extends B, the result is C's
    // fields and then B's, private and static ones included.
    if(superclass == Any::class.java) {
        return fields
    } else {
        val parentFields = getFieldsWithParents(superclass)
        fields = Array(fields.size + parentFields.size) { i ->
            if (i < fields.size) fields[i] else parentFields[i - fields.size]
        }
    }
    return fields
}
