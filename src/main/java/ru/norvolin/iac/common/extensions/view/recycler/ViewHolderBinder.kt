package ru.norvolin.iac.common.extensions.view.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Creates and binds the view holders of one item type, for an adapter that hands its calls on.
 */
interface ViewHolderBinder<VH : RecyclerView.ViewHolder, T> {

    fun createViewHolder(parent: ViewGroup): VH

    fun bindViewHolder(holder: VH, position: Int, item: T)
}
