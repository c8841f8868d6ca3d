package com.ai.xinghui.ui.home

/**
 * banner_url is shown in the carousel; banner_detail_url is handed to the detail page.
 */
data class BannerTemplate(
    val group_name: String,
    val template_id: String,
    val banner_url: String,
    val banner_detail_url: String,
    val aspectratio: String
)
