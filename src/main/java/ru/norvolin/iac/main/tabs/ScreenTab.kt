/*
 * Declaration order matters: TabsFragment uses each ordinal as a menu index.
 */
package ru.norvolin.iac.main.tabs

enum class ScreenTab {
    EVENTS,
    ORGANISATIONS,
    VACANCIES,
    MORE
}
