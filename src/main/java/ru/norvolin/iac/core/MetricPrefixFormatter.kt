/*
 * Turns each MetricPrefix into display text in one of two styles, full words or short symbols. The
 * text is Russian when the locale's country is RU and English otherwise. The abstract base does
 * the lookup: format matches the prefix to the field of the same name in the Names table that the
 * subclass supplies. The subclasses differ only in which table they build. The companion functions
 * are the only way to get an instance, since the constructor is private and only the nested
 * subclasses can reach it.
 */
package ru.norvolin.iac.core

import java.util.Locale

import ru.norvolin.iac.core.MetricPrefix.*
import ru.norvolin.iac.core.format.Formatter

/**
 * locale is read only through its country code; its language plays no part in choosing a table.
 */
abstract class MetricPrefixFormatter private constructor(val locale: Locale) : Formatter<MetricPrefix> {

    /**
     * Each subclass supplies this, and format reads it once per call. In both subclasses it is a
     * getter that builds a new Names from the locale on every read.
     */
    abstract val names: Names

    /**
     * The when has no else branch, so it must stay exhaustive: adding a constant to MetricPrefix
     * stops this from compiling until a matching Names field and branch are added. Example: kilo
     * with the compact English table gives k.
     */
    override fun format(target: MetricPrefix): String {
        return when (target) {
            yotta -> names.yotta
            zetta -> names.zetta
            exa -> names.exa
            peta -> names.peta
            tera -> names.tera
            giga -> names.giga
            mega -> names.mega
            kilo -> names.kilo
            hecto -> names.hecto
            deca -> names.deca
            none -> names.none
            deci -> names.deci
            centi -> names.centi
            milli -> names.milli
            micro -> names.micro
            nano -> names.nano
            pico -> names.pico
            femto -> names.femto
            atto -> names.atto
            zepto -> names.zepto
            yocto -> names.yocto
        }
    }

    /**
     * Holds one string per prefix, declared in the same descending order of power as the enum. The
     * tables below pass every field by name, so reordering these parameters would not mix up their
     * values.
     */
    class Names(
        val yotta: String,
        val zetta: String,
        val exa: String,
        val peta: String,
        val tera: String,
        val giga: String,
        val mega: String,
        val kilo: String,
        val hecto: String,
        val deca: String,
        val none: String,
        val deci: String,
        val centi: String,
        val milli: String,
        val micro: String,
        val nano: String,
        val pico: String,
        val femto: String,
        val atto: String,
        val zepto: String,
        val yocto: String
    )


    /**
     * uppercase capitalizes only the first letter of each word, as in Kilo against kilo, and it is
     * fixed at construction.
     */
    private class Full(locale: Locale, val uppercase: Boolean) : MetricPrefixFormatter(locale) {

        /**
         * The country check comes first, so a locale whose language is Russian but whose country
         * is not RU still gets the English words.
         */
        override val names: Names
            get() = when (locale.country) {
                "RU" -> if (uppercase) {
                    Names(
                        yotta = "Иотта",
                        zetta = "Зетта",
                        exa = "Экса",
                        peta = "Пета",
                        tera = "Тера",
                        giga = "Гига",
                        mega = "Мега",
                        kilo = "Кило",
                        hecto = "Гекто",
                        deca = "Дека",
                        none = "",
                        deci = "Деци",
                        centi = "Санти",
                        milli = "Милли",
                        micro = "Микро",
                        nano = "Нано",
                        pico = "Пико",
                        femto = "Фемто",
                        atto = "Атто",
                        zepto = "Зепто",
                        yocto = "Иокто"
                    )
                } else {
                    Names(
                        yotta = "иотта",
                        zetta = "зетта",
                        exa = "экса",
                        peta = "пета",
                        tera = "тера",
                        giga = "гига",
                        mega = "мега",
                        kilo = "кило",
                        hecto = "гекто",
                        deca = "дека",
                        none = "",
                        deci = "деци",
                        centi = "санти",
                        milli = "милли",
                        micro = "микро",
                        nano = "нано",
                        pico = "пико",
                        femto = "фемто",
                        atto = "атто",
                        zepto = "зепто",
                        yocto = "иокто"
                    )
                }
                else -> if (uppercase) {
                    Names(
                        yotta = "Yotta",
                        zetta = "Zetta",
                        exa = "Exa",
                        peta = "Peta",
                        tera = "Tera",
                        giga = "Giga",
                        mega = "Mega",
                        kilo = "Kilo",
                        hecto = "Hecto",
                        deca = "Deca",
                        none = "",
                        deci = "Deci",
                        centi = "Centi",
                        milli = "Milli",
                        micro = "Micro",
                        nano = "Nano",
                        pico = "Pico",
                        femto = "Femto",
                        atto = "Atto",
                        zepto = "Zepto",
                        yocto = "Yocto"
                    )
                } else {
                    Names(
                        yotta = "yotta",
                        zetta = "zetta",
                        exa = "exa",
                        peta = "peta",
                        tera = "tera",
                        giga = "giga",
                        mega = "mega",
                        kilo = "kilo",
                        hecto = "hecto",
                        deca = "deca",
                        none = "",
                        deci = "deci",
                        centi = "centi",
                        milli = "milli",
                        micro = "micro",
                        nano = "nano",
                        pico = "pico",
                        femto = "femto",
                        atto = "atto",
                        zepto = "zepto",
                        yocto = "yocto"
                    )
                }
            }

    }

    /**
     * Builds the symbol table, with no case option. Letter case carries meaning here: M is mega
     * and m is milli, P is peta and p is pico, and the Russian symbols do the same. Callers must
     * not change the case of the output.
     */
    private class Compact(locale: Locale) : MetricPrefixFormatter(locale) {

        /**
         * Two prefixes take two letters: deca in both tables, and micro in the Russian one.
         */
        override val names: Names
            get() = when (locale.country) {
                "RU" -> Names(
                    yotta = "И",
                    zetta = "З",
                    exa = "Э",
                    peta = "П",
                    tera = "Т",
                    giga = "Г",
                    mega = "М",
                    kilo = "к",
                    hecto = "г",
                    deca = "да",
                    none = "",
                    deci = "д",
                    centi = "с",
                    milli = "м",
                    micro = "мк",
                    nano = "н",
                    pico = "п",
                    femto = "ф",
                    atto = "а",
                    zepto = "з",
                    yocto = "и"
                )
                else -> Names(
                    yotta = "Y",
                    zetta = "Z",
                    exa = "E",
                    peta = "P",
                    tera = "T",
                    giga = "G",
                    mega = "M",
                    kilo = "k",
                    hecto = "h",
                    deca = "da",
                    none = "",
                    deci = "d",
                    centi = "c",
                    milli = "m",
                    micro = "\u00b5",
                    nano = "n",
                    pico = "p",
                    femto = "f",
                    atto = "a",
                    zepto = "z",
                    yocto = "y"
                )
            }

    }

    companion object {

        /**
         * Returns a new formatter on every call; nothing is shared between instances.
         */
        fun compact(locale: Locale): MetricPrefixFormatter {
            return Compact(locale)
        }

        /**
         * The same locale and flag always give the same words, but each call still creates a
         * separate instance.
         */
        fun full(locale: Locale, uppercase: Boolean): MetricPrefixFormatter {
            return Full(locale, uppercase)
        }

    }

}
