/*
 * A named group of templates sharing one aspect-ratio string; templates may be null.
 */
package com.ai.xinghui.ui.home

data class ImageGroup(
    val aspectratio: String,
    val group_id: String,
    val group_name: String,
    val templates: List<Template>?
)
