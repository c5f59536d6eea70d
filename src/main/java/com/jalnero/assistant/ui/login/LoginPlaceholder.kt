/*
 * Declares an empty class with no members, fields or behavior.
 */
package com.jalnero.assistant.ui.login

class LoginPlaceholder
