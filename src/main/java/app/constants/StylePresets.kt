/*
 * Defines three string constants that name style presets for comparison.
 */
package app.constants

object StylePresets {

  const val STYLE_SIMPLE = "SIMPLE"

  const val STYLE_PLENTIFUL = "PLENTIFUL"

  const val STYLE_CUSTOM = "CUSTOM"

}
