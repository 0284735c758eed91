/*
 * Combines activity access with fragment container access in one navigation root.
 */
package ru.norvolin.iac.navigation

interface GlobalNavigationRoot : ActivityNavigationRoot, FragmentNavigationRoot
