/*
 * Declares an empty class with no members or behavior.
 */
package com.jalnero.assistant.ui.dialog

class PlaceholderDialogB
