package ru.norvolin.iac.navigation

import androidx.fragment.app.Fragment

/**
 * Для реализации popBackStack с fragmentManager
 */
fun BaseNavigator<out FragmentNavigationRoot>.fragmentManagerPopBackStack(): Boolean =
    (navigationRoot?.fragmentManager()?.backStackEntryCount ?: 0).let {
        // Without a root the count is 0, so the result is false. The pop itself is queued, and
        // return true leaves the whole function from inside let.
        if (it > 0) {
            execute { navigationRoot -> navigationRoot.fragmentManager().popBackStack() }
            return true
        } else false
    }

/**
 * Выполнить навигацию с использованием fragmentManager,
 * @param fragment фрагмент, который нужно показать
 * @param tag  тэг фрагмента
 * @param addToBackTack добавлять ли в бэкстек
 */
fun BaseNavigator<out FragmentNavigationRoot>.executeAddOrReplace(
    fragment: Fragment,
    tag: String,
    addToBackTack: Boolean = true,
    runOnCommit: () -> Unit = {}
) =
    execute { fragmentNavigationRoot ->
        val currentFragment =
            fragmentNavigationRoot.fragmentManager().findFragmentById(fragmentNavigationRoot.containerId())

        fragmentNavigationRoot.fragmentManager().beginTransaction().apply {
            //show the fragment for the first time
            if (currentFragment == null) {
                // The first fragment is added without a back stack entry, even when addToBackTack
                // is true.
                add(fragmentNavigationRoot.containerId(), fragment, tag)
                //fragment transition
            } else {
                replace(fragmentNavigationRoot.containerId(), fragment, tag)
                if (addToBackTack) {
                    addToBackStack(tag)
                }
            }
        }.commit()
        // Runs the commit now, so runOnCommit sees the new fragment in place.
        fragmentNavigationRoot.fragmentManager().executePendingTransactions()
        runOnCommit.invoke()
    }

/**
 * Adds the fragment only when the container is empty; otherwise the request does nothing.
 */
fun BaseNavigator<out FragmentNavigationRoot>.executeStart(fragment: Fragment, tag: String) =
    execute { fragmentNavigationRoot ->
        if (fragmentNavigationRoot.fragmentManager().findFragmentById(fragmentNavigationRoot.containerId()) == null) {
            fragmentNavigationRoot.fragmentManager().beginTransaction().apply {
                //show the fragment for the first time
                add(fragmentNavigationRoot.containerId(), fragment, tag)
            }.commit()
        }
    }
