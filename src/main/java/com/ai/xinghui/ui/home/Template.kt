/*
 * An id and two URLs; TemplateAdapter loads only template_url.
 */
package com.ai.xinghui.ui.home

data class Template(
    val template_id: String,
    val template_url: String,
    val template_detail_url:String
)
