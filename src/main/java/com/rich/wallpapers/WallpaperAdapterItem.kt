/*
 * Shows one wallpaper in a Groupie list. Binding loads the link into the image view, and both the
 * item id and the content check come from that same link.
 */
package com.rich.wallpapers

import com.facebook.drawee.view.SimpleDraweeView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

class WallpaperAdapterItem(val link: String, val description: String) : Item() {
    /**
     * Derived from the link's hash, so the same link keeps the same id across rebuilds.
     */
    private val wallpaperItemId = link.hashCode().toLong()

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<SimpleDraweeView>(R.id.wallpaperImageView).setImageURI(link)
    }

    override fun getId() = wallpaperItemId

    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>): Boolean {
        if (other is WallpaperAdapterItem) {
            return other.link == link
        }
        return super.hasSameContentAs(other)
    }

    override fun getLayout() = R.layout.wallpaper
}
