/*
 * Lets a use case that takes Unit params run without passing an argument.
 */
package com.jalnero.assistant.ui.usecase

fun <R> UseCase2<Unit, R>.executeWithUnit(): R {
    return execute(Unit)
}
