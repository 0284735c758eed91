package ru.norvolin.iac.navigation

import java.util.concurrent.ArrayBlockingQueue

/**
 * Базовый класс навигаторов
 * Его задача - выполнять навигационные запросы для определенного корня навигации.
 */
abstract class BaseNavigator<NavigationRoot> {
    var navigationRoot: NavigationRoot? = null // корень навигации
    abstract fun popBackStack() : Boolean
    /**
     * Holds requests made while no root is attached; add() throws IllegalStateException once ten
     * are pending.
     */
    protected val navigationQueue = ArrayBlockingQueue<(NavigationRoot) -> Unit>(10) // Очередь навигационных запросов

    /**
     * Выполнить навигацию с определённым корнем навигации
     * @param navigationRequest навигационный запрос.
     */
    fun execute(navigationRequest: NavigationRoot.(NavigationRoot) -> Unit) {
        // The root is both the receiver and the argument, so a request may use either form.
        navigationQueue.add { navigationRoot -> navigationRequest(navigationRoot, navigationRoot) }
        // With a root attached, the queue drains at once; otherwise requests wait for attach().
        navigationRoot?.let(this::executeNavigation)
    }

    open fun attach(navigationRoot: NavigationRoot) {
        this.navigationRoot = navigationRoot
        executeNavigation(navigationRoot)
    }

    open fun detach(navigationRoot: NavigationRoot) {
        // Only the root still attached is cleared, so a late detach of an older root keeps the
        // newer one.
        if (this.navigationRoot == navigationRoot) {
            this.navigationRoot = null
        }
    }

    /**
     * Выполняем все навигационные запросы.
     * @param navigationRoot корень навигации.
     */
    protected fun executeNavigation(navigationRoot: NavigationRoot) {
        // Requests run in the order they were queued.
        while (!navigationQueue.isEmpty()) {
            navigationQueue.poll().invoke(navigationRoot)
        }
    }

    fun isActive() = navigationRoot != null
}
