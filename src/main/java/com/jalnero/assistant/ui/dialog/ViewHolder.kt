package com.jalnero.assistant.ui.dialog

/**
 * The holder passed to ViewConvertListener.convertView, under its shorter name.
 */
typealias ViewHolder = NiceViewHolder
