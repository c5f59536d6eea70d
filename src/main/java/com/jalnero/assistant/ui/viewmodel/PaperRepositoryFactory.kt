/*
 * Singleton object that can be passed wherever a function returning PaperRepository is expected.
 */
package com.jalnero.assistant.ui.viewmodel

import com.jalnero.assistant.ui.respository.PaperRepository

/**
 * PaperRepository工厂对象
 *
 * 每次调用创建一个新的实例
 */
object PaperRepositoryFactory : () -> PaperRepository {
    override fun invoke(): PaperRepository = PaperRepository()
}
