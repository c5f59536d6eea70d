/*
 * Lets a use case whose parameter type is Unit run without passing an argument.
 */
package com.jalnero.assistant.ui.usecase

suspend fun <R> UseCase<Unit, R>.executeUnit(): R = execute(Unit)
