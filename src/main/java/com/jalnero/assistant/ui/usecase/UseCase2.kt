/*
 * Synchronous use-case base where execute simply forwards params to the subclass's doExecute.
 */
package com.jalnero.assistant.ui.usecase

abstract class UseCase2<P, R> {
    fun execute(params: P): R {
        return doExecute(params)
    }

    abstract fun doExecute(params: P): R
}
