/*
 * Binds a fixed list of WorkItem into a three-column grid of image tiles. Tile size is worked out
 * from the parent width when each holder is created. Each bind loads dest_filename with Glide. An
 * item whose status is "1" opens WorkDetailActivity when tapped. Any other item shows the overlay
 * and a delete icon, and the icon hands the item to the caller's onDelete. The adapter never
 * changes its own list.
 */
package com.ai.xinghui.ui.notifications

import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.ai.xinghui.R
import com.ai.xinghui.ui.detail.WorkDetailActivity
import com.bumptech.glide.Glide

class CompletedWorksAdapter(
    private val completedItems: List<WorkItem>,
    private val onDelete: (WorkItem) -> Unit
) : RecyclerView.Adapter<CompletedWorksAdapter.CompletedViewHolder>() {

    class CompletedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCompletedImage: ImageView = view.findViewById(R.id.ivCompletedImage)
        val ivDeleteIcon: ImageView = view.findViewById(R.id.ivDeleteIcon)
        val llFailedOverlay: LinearLayout = view.findViewById(R.id.llFailedOverlay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompletedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_completed_work, parent, false)
        val displayMetrics = parent.context.resources.displayMetrics
        val marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, displayMetrics)
        val totalMargin = marginPx * 2
        // measuredWidth is 0 before the parent's first layout pass, so the screen width is used
        // instead.
        val parentWidth = parent.measuredWidth.takeIf { it > 0 } ?: displayMetrics.widthPixels
        // Example: a 1080px parent at density 3 gives a 36px margin, so each tile is (1080 - 72) /
        // 3 = 336px wide and 336 * 1.33 = 446px tall.
        val itemSize = ((parentWidth - totalMargin) / 3).toInt()
        val layoutParams = RecyclerView.LayoutParams(itemSize, (itemSize * 1.33).toInt())
        // Only right and bottom margins are set, and these space the tiles apart.
        layoutParams.setMargins(0, 0, marginPx.toInt(), marginPx.toInt())
        view.layoutParams = layoutParams
        return CompletedViewHolder(view)
    }

    override fun onBindViewHolder(holder: CompletedViewHolder, position: Int) {
        val item = completedItems[position]
        // A null dest_filename skips Glide and shows the shibai drawable straight away. A failed
        // load shows the same drawable through error().
        item.dest_filename?.let {
            Glide.with(holder.ivCompletedImage.context)
                .load(it)
                .centerCrop()
                .placeholder(R.drawable.logo)
                .error(R.drawable.shibai)
                .into(holder.ivCompletedImage)
        } ?: holder.ivCompletedImage.setImageResource(R.drawable.shibai)
        // Visibility is set in both branches because holders are recycled between items with
        // different status.
        if (item.status != "1") {
            holder.llFailedOverlay.visibility = View.VISIBLE
            holder.ivDeleteIcon.visibility = View.VISIBLE
        } else {
            holder.llFailedOverlay.visibility = View.GONE
            holder.ivDeleteIcon.visibility = View.GONE
        }
        // The listener is set on every bind, even while the icon is hidden, and it captures the
        // item bound at that moment.
        holder.ivDeleteIcon.setOnClickListener { onDelete(item) }
        // The listener and clickable flag are cleared first. Otherwise a recycled tile that once
        // showed a status "1" item would still open that item's detail.
        holder.itemView.setOnClickListener(null)
        holder.itemView.isClickable = false
        if (item.status == "1") {
            holder.itemView.setOnClickListener {
                val context = holder.itemView.context
                // dest_filename is passed as image_url and may be null here.
                val intent = Intent(context, WorkDetailActivity::class.java).apply {
                    putExtra("image_url", item.dest_filename)
                    putExtra("src_filename", item.src_filename)
                    putExtra("task_id", item.id)
                }
                context.startActivity(intent)
            }
            holder.itemView.isClickable = true
        }
    }

    override fun getItemCount(): Int = completedItems.size
}
