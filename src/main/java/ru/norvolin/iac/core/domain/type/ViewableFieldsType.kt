/*
 * Declares eighteen constants with no fields or methods; declaration order fixes their ordinals
 * and entries order.
 */
package ru.norvolin.iac.core.domain.type

enum class ViewableFieldsType {
    DATE_OF_BIRTH,
    CONTACT_EMAIL,
    PHONE,
    ABOUT,
    USER_EDUCATIONS,
    SPECIALITIES,
    COMPETENCES,
    CLOTHING_SIZE,
    STATUS,
    FOREIGN_LANGUAGES,
    SEX,
    SOCIAL_NETWORKS,
    DISTRICT,
    LEVEL_EDUCATION,
    VOLUNTEER_ORGANIZATION,
    PERSONAL_ACHIEVEMENTS,
    WORKS,
    DRIVER_LICENSE,
}
