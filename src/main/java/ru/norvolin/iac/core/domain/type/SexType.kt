/*
 * Two constants; nothing here attaches data or behaviour to them.
 */
package ru.norvolin.iac.core.domain.type

enum class SexType {
    MALE,
    FEMALE
}
