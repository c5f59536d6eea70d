/*
 * Ties each sign screen menu entry to its view id.
 */
package com.jalnero.assistant.ui.activity

import com.jalnero.assistant.R

enum class SignMenuItem(val itemId : Int){
    SIGN(R.id.sign),
    STATISTICS(R.id.statistics),
    SETTING(R.id.setting);
}
