/*
 * Base for suspending use cases: execute simply delegates to the subclass's doWork.
 */
package com.jalnero.assistant.ui.usecase

abstract class UseCase<in P, R> {

    abstract suspend fun doWork(params: P): R
    suspend fun execute(params: P): R = doWork(params)
}
