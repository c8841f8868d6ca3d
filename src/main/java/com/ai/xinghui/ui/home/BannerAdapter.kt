/*
 * Turns each BannerTemplate into one page that loads banner_url with Glide and reports taps
 * through onBannerClick. Every bind and every count reads the list passed in, so whoever changes
 * that list has to call a notify method for the pager to show the change.
 */
package com.ai.xinghui.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ai.xinghui.R
import com.ai.xinghui.databinding.ItemBannerBinding
import com.bumptech.glide.Glide

/**
 * ViewPager2 pages over the banner list; the list is owned and refilled by HomeFragment.
 */
class BannerAdapter(
    private val banners: List<BannerTemplate>,
    private val onBannerClick: (BannerTemplate) -> Unit
) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    class BannerViewHolder(val binding: ItemBannerBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val binding = ItemBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BannerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        val banner = banners[position]
        Glide.with(holder.binding.imageViewBanner.context)
            .load(banner.banner_url)
            .placeholder(R.drawable.logo)
            .error(R.drawable.shibai)
            .into(holder.binding.imageViewBanner)
        // The listener captures this position's banner, so a recycled holder gets a fresh listener
        // on each bind.
        holder.itemView.setOnClickListener { onBannerClick(banner) }
    }

    override fun getItemCount(): Int = banners.size
}
