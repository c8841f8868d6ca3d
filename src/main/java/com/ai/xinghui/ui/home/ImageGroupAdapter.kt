/*
 * Shows each ImageGroup as a title over a horizontal strip of its templates. Every bind builds a
 * new TemplateAdapter and LinearLayoutManager for the inner RecyclerView and passes along the
 * group's aspectratio string. The template click is wrapped so the outer callback gets both the
 * template and the group's name. Groups whose templates are null hide the strip.
 */
package com.ai.xinghui.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ai.xinghui.R

class ImageGroupAdapter(
    private val imageGroups: List<ImageGroup>,
    private val onTemplateClick: (Template,String) -> Unit
) : RecyclerView.Adapter<ImageGroupAdapter.ImageGroupViewHolder>() {

    class ImageGroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvGroupName: TextView = view.findViewById(R.id.tvGroupName)
        val templatesRecyclerView: RecyclerView = view.findViewById(R.id.templatesRecyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageGroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_image_group, parent, false)
        return ImageGroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageGroupViewHolder, position: Int) {
        val group = imageGroups[position]
        holder.tvGroupName.text = group.group_name

        // Rows are recycled, so both branches set visibility; without VISIBLE here, a strip hidden
        // for a null group would stay hidden when the row is reused.
        if (group.templates != null) {
            // 创建内层适配器
            val templateAdapter = TemplateAdapter(
                group.aspectratio,
                group.templates
            ) { template ->
                onTemplateClick(template, group.group_name)
            }

            // 设置水平 RecyclerView
            holder.templatesRecyclerView.layoutManager =
                LinearLayoutManager(holder.templatesRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            holder.templatesRecyclerView.adapter = templateAdapter
            holder.templatesRecyclerView.visibility = View.VISIBLE
        } else {
            holder.templatesRecyclerView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = imageGroups.size
}
