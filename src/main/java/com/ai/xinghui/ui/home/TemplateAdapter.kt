/*
 * Binds templates into cells. Each cell loads template_url through Glide with rounded corners, a
 * placeholder drawable and an error drawable, and a click hands its template back. The aspectratio
 * string is treated as height over width, and each cell's height is set from its laid-out width.
 */
package com.ai.xinghui.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ai.xinghui.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class TemplateAdapter(
    private val aspectratio: String,
    private val templates: List<Template>, // 复用 Template 类
    private val onItemClick: (Template) -> Unit
) : RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {

    class TemplateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.ivTemplateImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_template_image, parent, false)
        return TemplateViewHolder(view)
    }

    /**
     * If the ratio is missing, unparsable or not positive, the height is not touched, so a
     * recycled cell keeps whatever height an earlier bind gave it.
     */
    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val template = templates[position]

        // aspectratio 为高/宽比例
        val aspectRatioFloat = aspectratio.toFloatOrNull()

        // 只在比例为正数时调整高度
        if (aspectRatioFloat != null && aspectRatioFloat > 0f) {
            // 动态设置 itemView 的高度
            // 注意：这需要布局已完成，所以我们在 post 中设置
            holder.itemView.post {
                // The post runs after layout, so the width is known; if it is still 0, the height
                // is left as it was.
                val parentWidth = holder.itemView.width // itemView 的实际宽度

                // 注意：holder.itemView.width 在 post 中才有值
                if (parentWidth > 0) { // 确保宽度已计算
                    // For example, a width of 300 px and aspectratio "1.5" give a height of 450;
                    // "0.75" gives 225, with fractions truncated.
                    val calculatedHeight = (parentWidth * aspectRatioFloat).toInt()

                    val params = holder.itemView.layoutParams
                    params.height = calculatedHeight
                    // Assigning layoutParams again asks the view to lay out with the new height.
                    holder.itemView.layoutParams = params
                }
            }
        }

        // 加载图片（圆角）
        Glide.with(holder.imageView.context)
            .load(template.template_url)
            .transform(RoundedCorners(24))
            .placeholder(R.drawable.logo)
            .error(R.drawable.shibai)
            .into(holder.imageView)

        // 点击事件
        holder.itemView.setOnClickListener { onItemClick(template) }
    }

    override fun getItemCount(): Int = templates.size
}
