package ru.norvolin.iac.core.loader

/**
Интерфейс отображения загрузки
 */
interface LoadViewer {
    /**
     * True while a loading indicator is displayed; show() and hide() switch it.
     */
    fun isShowLoad(): Boolean
    fun show()
    fun hide()
}
