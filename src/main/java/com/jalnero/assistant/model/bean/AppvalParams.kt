/*
 * Declares AppvalParams as a class with no properties or members.
 */
package com.jalnero.assistant.model.bean

class AppvalParams()
