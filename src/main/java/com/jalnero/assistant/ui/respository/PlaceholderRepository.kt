/*
 * Declares an empty repository class with no members or behavior.
 */
package com.jalnero.assistant.ui.respository

class PlaceholderRepository {
}
