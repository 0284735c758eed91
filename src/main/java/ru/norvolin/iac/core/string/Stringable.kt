package ru.norvolin.iac.core.string

/**
 * Stringable объект - умеющий возвращать строковое представление самого себя.
 *
 * @see String
 */
public interface Stringable {
    /**
     * Метод выдающий строковое представление объекта.
     *
     * @return Строка.
     */
    public fun asString(): String
}
