package ru.norvolin.iac.core.extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import javax.annotation.CheckReturnValue
import ru.norvolin.iac.R

/**
 * Items left below the last visible one when the next page is asked for.
 */
private const val NEXT_PAGE_THRESHOLD = 3

fun SwipeRefreshLayout.initialize() {
    setColorSchemeResources(R.color.colorAccent)
}

/**
 * Emits while the list shows its last items, at most once a half second; also after a layout
 * that leaves the end of a short list in view.
 */
@CheckReturnValue
fun RecyclerView.handleNextPage(): Observable<Unit> = Observable.create<Unit> { emitter ->
    val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val itemCount = layoutManager.itemCount
            if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() >= itemCount - 1 - NEXT_PAGE_THRESHOLD) {
                emitter.onNext(Unit)
            }
        }
    }
    addOnScrollListener(listener)
    emitter.setCancellable { removeOnScrollListener(listener) }
}.throttleFirst(500, TimeUnit.MILLISECONDS)

/**
 * Emits each time the user starts dragging the list.
 */
@CheckReturnValue
fun RecyclerView.dragged(): Observable<Unit> = Observable.create<Unit> { emitter ->
    val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) emitter.onNext(Unit)
        }
    }
    addOnScrollListener(listener)
    emitter.setCancellable { removeOnScrollListener(listener) }
}
