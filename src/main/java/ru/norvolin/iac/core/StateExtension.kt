/*
 * Extension functions that connect paged loading to list screens. A Page becomes a LoaderResult. A
 * stream of BasicDataState values can be consumed with UI callbacks chosen by stage and loaded
 * data, or passed through while a SwipeRefreshLayout's spinner follows it.
 */
package ru.norvolin.iac.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import javax.annotation.CheckReturnValue

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.core.rx.RxSchedulers
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.tuple.append

fun <Item> Page<Item>.toLoaderResult() = LoaderResult(items = result, hasNext = hasNext)

fun <Item> Single<Page<Item>>.mapToLoaderResult() = map { it.toLoaderResult() }

@CheckReturnValue
fun <LoadedData : ImmutableList<*>, Params, OptionalParams,
        State : BasicDataState<LoadedData, Params, OptionalParams, State>> Observable<State>
    .handleListState(
        showStart: () -> Unit = {},
        showLoading: () -> Unit = {},
        showEmptyState: () -> Unit = {},
        showContent: (content: LoadedData, isLoading: Boolean, isSuccessful: Boolean?) -> Unit = { _, _, _ -> },
        showEverything: (State) -> Unit = {}
    ): Disposable = subscribeBy(onNext = { state ->
    showEverything(state)
    when (state.stage) {
        LoadDataStage.await -> showStart()
        // While loading, null data means nothing has arrived yet, so the loader is shown; data
        // already present stays visible with the page-loading flag.
        LoadDataStage.inProgress -> when (val loadedData = state.loadedData) {
            null -> showLoading()
            else -> {
                if (loadedData.isEmpty()) {
                    showEmptyState()
                } else {
                    showContent(loadedData, state.isPageLoading, true)
                }
            }
        }
        // For completed content, the last showContent argument is isFirstPageHandled on success
        // and null on failure.
        LoadDataStage.completed -> {
            when (val loadedData = state.loadedData) {
                // Null and an empty list both match here by equality; an empty list or a
                // successful load shows the empty state, and only a failed load without data
                // returns to the start view.
                null, emptyList<Nothing>() -> when {
                    state.isSuccessful || loadedData != null -> showEmptyState()
                    else -> showStart()
                }
                else -> showContent(
                    loadedData,
                    false,
                    if (state.isSuccessful) state.isFirstPageHandled else null
                )
            }
        }
    }
})

/**
 * The spinner flag is computed on the computation scheduler and set on the view on the main
 * scheduler. It is true only for an in-progress refresh; each state then continues unchanged on
 * exitScheduler.
 */
inline fun <State : BasicDataState<*, *, *, State>> Observable<State>.notifyRefresh(
    target: SwipeRefreshLayout,
    exitScheduler: Scheduler
): Observable<State> = observeOn(RxSchedulers.computation())
    .map { state ->
        state append when (state.stage) {
            LoadDataStage.inProgress -> state.isRefresh
            LoadDataStage.await, LoadDataStage.completed -> false
        }
    }
    .observeOn(RxSchedulers.main())
    .map { (state: State, isRefreshing: Boolean) ->
        target.isRefreshing = isRefreshing
        state
    }
    .observeOn(exitScheduler)
