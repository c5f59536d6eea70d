/*
 * Defines two distinct integer constants for callers to compare against.
 */
package app.constants

object ResultCodes {

  const val TYPE_PRIMARY = 0x101

  const val TYPE_SECONDARY = 0x102

}
