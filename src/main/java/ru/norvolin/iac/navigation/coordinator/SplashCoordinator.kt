/*
 * Forwards the splash screen's two exits, login or main, to SplashNavigator with no logic of its
 * own.
 */
package ru.norvolin.iac.navigation.coordinator

import ru.norvolin.iac.navigation.navigator.SplashNavigator

class SplashCoordinator(
        private val splashNavigator: SplashNavigator
) {


    fun login() {
        splashNavigator.showLogin()
    }

    fun main(){
        splashNavigator.showMain()
    }


}
