/*
 * Declares an empty class with no members, state or behavior.
 */
package com.jalnero.assistant.adapter

    class EmptyMarker
