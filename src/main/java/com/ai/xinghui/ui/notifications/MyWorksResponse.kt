/*
 * Parses the works-list JSON into a MyWorksResponse with finished and queued WorkItem lists. code
 * and message come from the top level, while done, in_queue and page come from a nested datas
 * object. Any parse error is caught and gives null instead of an exception.
 */
package com.ai.xinghui.ui.notifications

import org.json.JSONObject

data class MyWorksResponse(
    val code: Int,
    val message: String,
    val done: List<WorkItem>?,
    val in_queue: List<WorkItem>?,
    val page: Int? // 接口返回的页数
) {
    companion object {
        fun fromJson(jsonString: String): MyWorksResponse? {
            return try {
                val json = JSONObject(jsonString)
                // getInt and getString throw when code or message is missing, and the catch below
                // turns that into a null result.
                val code = json.getInt("code")
                val message = json.getString("message")
                // 读取 datas 下的数据
                val datas = json.optJSONObject("datas")
                val done = datas?.optJSONArray("done")?.let { array ->
                    mutableListOf<WorkItem>().apply {
                        for (i in 0 until array.length()) {
                            val item = array.getJSONObject(i)
                            // dest_filename and src_filename are optional. A missing id or status
                            // throws and discards the whole response, not just this item.
                            add(WorkItem(
                                dest_filename = item.optString("dest_filename"),
                                src_filename = item.optString("src_filename"),
                                id = item.getString("id"),
                                status = item.getString("status")
                            ))
                        }
                    }
                }
                // Parsed the same way as done. A missing in_queue array gives null, not an empty
                // list.
                val inQueue = datas?.optJSONArray("in_queue")?.let { array ->
                    mutableListOf<WorkItem>().apply {
                        for (i in 0 until array.length()) {
                            val item = array.getJSONObject(i)
                            add(WorkItem(
                                dest_filename = item.optString("dest_filename"),
                                src_filename = item.optString("src_filename"),
                                id = item.getString("id"),
                                status = item.getString("status")
                            ))
                        }
                    }
                }
                // 读取 page 字段
                val page = datas?.optInt("page")
                // page is 0 when datas has no page field, because optInt defaults to 0. It is null
                // only when datas itself is absent.
                MyWorksResponse(code, message, done, inQueue, page)
            } catch (e: Exception) {
                // The caller receives only null and cannot tell malformed JSON from a missing
                // field.
                e.printStackTrace()
                null
            }
        }
    }
}
