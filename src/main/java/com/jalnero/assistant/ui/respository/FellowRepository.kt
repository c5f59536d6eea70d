/*
 * Declares a class with no fields, constructor parameters or methods.
 */
package com.jalnero.assistant.ui.respository

class FellowRepository {

}
