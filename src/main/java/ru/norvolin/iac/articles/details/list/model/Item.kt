/*
 * Defines the row kinds of an article details list: an article name and description, a can-help
 * title, and an organisation entry.
 */
package ru.norvolin.iac.articles.details.list.model

import ru.norvolin.iac.organisation.binder.model.Organisation

sealed class Item {
    /**
     * Equality is by runtime class only; data subclasses still generate their own equals and
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return javaClass == other?.javaClass
    }

    override fun hashCode(): Int = javaClass.hashCode()

    data class ArticleItem(val name: String, val description: String) : Item()

    object CanHelpTitle : Item()

    data class OrganisationItem(val organisation: Organisation) : Item()
}
