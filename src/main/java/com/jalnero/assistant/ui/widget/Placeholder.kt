/*
 * Declares an empty class with no members, state or behavior.
 */
package com.jalnero.assistant.ui.widget

class Placeholder
