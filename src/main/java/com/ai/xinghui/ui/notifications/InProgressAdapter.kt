/*
 * Shows queued works as rows. Only position 0 is styled as in progress, and every later row is
 * styled as waiting. The look depends on position alone, not on any WorkItem field. Both view
 * types inflate the same layout.
 */
package com.ai.xinghui.ui.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ai.xinghui.R

class InProgressAdapter(
    private val inProgressItems: List<WorkItem>
) : RecyclerView.Adapter<InProgressAdapter.InProgressViewHolder>() {

    class InProgressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivInProgressStatusBg: ImageView = view.findViewById(R.id.ivInProgressStatusBg)
        val ivInProgressStatus: ImageView = view.findViewById(R.id.ivInProgressStatus)
        val tvInProgressText: TextView = view.findViewById(R.id.tvInProgressText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InProgressViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_in_progress_work, parent, false)
        return InProgressViewHolder(view)
    }

    override fun onBindViewHolder(holder: InProgressViewHolder, position: Int) {
        val item = inProgressItems[position]

        if (position == 0) {
            // 置于顺位：显示制作中图片
            holder.ivInProgressStatusBg.setImageResource(R.drawable.zhizuozhong)
            holder.ivInProgressStatus.setImageResource(R.drawable.zzz)
            // The text is set in both branches so that a rebound holder never keeps the other
            // state's label.
            holder.tvInProgressText.text = ""
        } else {
            // 其他：显示等待中图片
            holder.ivInProgressStatusBg.setImageResource(R.drawable.dengdaizhong)
            holder.ivInProgressStatus.setImageResource(R.drawable.dengdaiz)
            holder.tvInProgressText.text = "等待中"
        }
    }

    /**
     * An empty list shows no rows, so no row gets the in-progress style.
     */
    override fun getItemCount(): Int = inProgressItems.size

    /**
     * Separate types keep the position-0 holder in its own recycle pool, even though
     * onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int {
        // 第一个项目与其他项目使用不同的视图类型
        return if (position == 0) 0 else 1
    }
}
