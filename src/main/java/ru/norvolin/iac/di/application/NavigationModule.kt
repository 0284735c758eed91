/*
 * Registers the app's navigation coordinators and navigators in a Kodein module, each bound as a
 * singleton per container. Coordinators get their navigators, other coordinators, a context and
 * repositories through instance(), which Kodein resolves by type. The context and repositories are
 * not bound here, so another module in the same container must provide them. A singleton is built
 * the first time it is retrieved.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import ru.norvolin.iac.navigation.coordinator.LoginCoordinator
import ru.norvolin.iac.navigation.coordinator.MainCoordinator
import ru.norvolin.iac.navigation.coordinator.RootCoordinator
import ru.norvolin.iac.navigation.coordinator.SplashCoordinator
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.navigation.coordinator.TabsCoordinator
import ru.norvolin.iac.navigation.navigator.LoginNavigator
import ru.norvolin.iac.navigation.navigator.MainNavigator
import ru.norvolin.iac.navigation.navigator.SplashNavigator
import ru.norvolin.iac.navigation.navigator.TabNavigator
import ru.norvolin.iac.navigation.navigator.TabsNavigator
import ru.norvolin.iac.navigation.navigator.option.OptionNavigator

object NavigationModule{

    val module = Kodein.Module("NavigationModule") {

        bind<SplashCoordinator>() with singleton {
            SplashCoordinator(splashNavigator = instance())
        }

        bind<LoginCoordinator>() with singleton {
            LoginCoordinator(loginNavigator = instance(), optionNavigator = instance())
        }

        // The TabCoordinator passed here is the same instance that TabsCoordinator receives, so
        // both act on one shared tab state.
        bind<MainCoordinator>() with singleton {
            MainCoordinator(
                mainNavigator = instance(),
                tabsCoordinator = instance(),
                optionNavigator = instance(),
                tabCoordinator = instance(),
                context = instance(),
                notificationsSettingsRepository = instance()
            )
        }

        bind<TabsCoordinator>() with singleton {
            TabsCoordinator(tabsNavigator = instance(), tabCoordinator = instance())
        }

        bind<TabCoordinator>() with singleton {
            TabCoordinator(tabNavigator = instance())
        }

        // Retrieving RootCoordinator builds the main, login and splash coordinators it depends on,
        // along with their navigators.
        bind<RootCoordinator>() with singleton {
            RootCoordinator(
                mainCoordinator = instance(),
                loginCoordinator = instance(),
                splashCoordinator = instance(),
                accountRepository = instance()
            )
        }

        // Navigators take no dependencies; the single OptionNavigator is shared by
        // LoginCoordinator and MainCoordinator.
        bind<SplashNavigator>() with singleton { SplashNavigator() }
        bind<LoginNavigator>() with singleton { LoginNavigator() }
        bind<MainNavigator>() with singleton { MainNavigator() }
        bind<TabsNavigator>() with singleton { TabsNavigator() }
        bind<TabNavigator>() with singleton { TabNavigator() }
        bind<OptionNavigator>() with singleton { OptionNavigator() }
    }

}
