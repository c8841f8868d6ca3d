/*
 * Holds one work entry, keyed by id, with file names and status.
 */
package com.ai.xinghui.ui.notifications

data class WorkItem(
    val dest_filename: String?,
    val src_filename: String?,
    val id: String,
    val status: String
)
