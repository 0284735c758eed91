/*
 * Models a media type as an immutable value holding a lowercase type, subtype and suffix, a
 * free-form parameter, and an optional link to a canonical entry. The companion initializer builds
 * a fixed registry. It fills the lateinit fields of the Application, Text, Image and Video
 * holders, links alternative names to their canonical entry with withOriginal, and then records
 * each entry in a private set. parseDefined looks up a "type/subtype" string in that set only,
 * while create and the with-methods build any value. Equality and hashing cover the four text
 * fields and leave the original link out.
 */
package ru.norvolin.iac.core.data

import java.util.Locale
import java.util.Objects

import javax.annotation.CheckReturnValue

import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.immutableSetOf

import ru.norvolin.iac.core.contract.ContractException
import ru.norvolin.iac.core.debug.DebugRepresentation
import ru.norvolin.iac.core.debug.formatDebugSingle
import ru.norvolin.iac.core.format.Formattable
import ru.norvolin.iac.core.format.Formatter
import ru.norvolin.iac.core.string.nullIfEmpty
import ru.norvolin.iac.core.value.core.AbstractValue

/**
 * The private constructor applies no lowercasing, so create is the path that normalises input. A
 * null type or subtype stands for a missing part, as in the top-level any entry.
 */
class MimeType private constructor(
    val type: String?,
    val subtype: String?,
    val suffix: String?,
    val parameter: String?,
    val original: MimeType?) :
    AbstractValue<MimeType>(),
    Formattable<MimeType> {
    object Application {
        // Touching the companion makes the outer class initializer fill in these values.
        init {
            MimeType
        }

        /**
         * These fields are assigned by the companion initializer. Reading one before that would
         * throw UninitializedPropertyAccessException, which the init block above prevents by
         * touching the companion first.
         */
        lateinit var any: MimeType
            internal set
        lateinit var json: MimeType
            internal set
        lateinit var avi_x_troff_msvideo: MimeType
            internal set
    }

    object Text {
        // Touching the companion makes the outer class initializer fill in these values.
        init {
            MimeType
        }

        lateinit var any: MimeType
            internal set
        lateinit var plain: MimeType
            internal set
        lateinit var html: MimeType
            internal set
    }

    object Image {
        // Touching the companion makes the outer class initializer fill in these values.
        init {
            MimeType
        }

        lateinit var any: MimeType
            internal set
        lateinit var png: MimeType
            internal set
        lateinit var png_x_png: MimeType
            internal set
        lateinit var jpeg: MimeType
            internal set
        lateinit var jpeg_pjpeg: MimeType
            internal set
    }

    object Video {
        // Touching the companion makes the outer class initializer fill in these values.
        init {
            MimeType
        }

        lateinit var any: MimeType
            internal set
        lateinit var avi: MimeType
            internal set
        lateinit var avi_msvideo: MimeType
            internal set
        lateinit var avi_x_msvideo: MimeType
            internal set
        lateinit var mp4: MimeType
            internal set
        lateinit var mp4_mpeg4: MimeType
            internal set
        lateinit var mp4_x_m4v: MimeType
            internal set
    }

    companion object {
        const val subtypeSeparator: String = "/"

        const val suffixSeparator: String = "+"

        const val parameterSeparator: String = ";"

        const val typePlaceholder: String = "*"

        const val subtypePlaceholder: String = "*"

        /**
         * This is declared before the companion init block, so it already exists when init adds it
         * to the registry.
         */
        val any: MimeType = defineSimple(null)

        /**
         * This skips lowercasing, so the literals passed in must already be lowercase. Suffix,
         * parameter and original start as null.
         */
        private fun defineSimple(type: String?, subtype: String? = null): MimeType = MimeType(type, subtype, null, null, null)

        fun parseDefined(value: String): MimeType {
            // The limit of 3 keeps any extra separator in a third part. So "text/plain" passes,
            // while "text" (one part) and "a/b/c" (three parts) are rejected.
            val parts = value.split("/", limit = 3)
            if(parts.size != 2)
                throw ContractException("Invalid mime type: '$value'.")
            val type = parts[0].nullIfEmpty()
            val subtype = parts[1].nullIfEmpty()
            // Matching uses only type and subtype and is exact, since the input is not lowercased
            // here. For example, "image/pjpeg" returns the alias Image.jpeg_pjpeg, whose original
            // is Image.jpeg, while "Image/PNG" finds nothing.
            return Predefined.collection.firstOrNull { it.type == type && it.subtype == subtype }
                ?: throw ContractException("Predefined mime type not found: '$value'.")
        }

        /**
         * Any Throwable from parseDefined, including the ContractException for a bad format or an
         * unknown type, becomes a null result.
         */
        fun tryParseDefined(value: String): MimeType? {
            try {
                return parseDefined(value)
            } catch(exception: Throwable) {
                return null
            }
        }

        /**
         * Type, subtype and suffix are lowercased with Locale.ROOT, so results do not depend on
         * the default locale. The parameter is kept as given, and original is always null.
         */
        fun create(type: String?, subtype: String?, suffix: String?, parameter: String?): MimeType = MimeType(prepareType(type), prepareSubtype(subtype), prepareSuffix(suffix), parameter, null)

        private fun prepareType(type: String?): String? = type?.toLowerCase(Locale.ROOT)

        private fun prepareSubtype(subtype: String?): String? = subtype?.toLowerCase(Locale.ROOT)

        private fun prepareSuffix(suffix: String?): String? = suffix?.toLowerCase(Locale.ROOT)

        /**
         * This is the registry that parseDefined searches. Each add replaces the set with a new
         * immutable copy. Because the set relies on equals and hashCode, an entry equal in all
         * four text fields to an existing one is not stored twice.
         */
        private object Predefined {
            var collection: ImmutableSet<MimeType> = immutableSetOf()

            fun add(value: MimeType) {
                collection = collection.add(value)
            }
        }

        /**
         * Order matters here. Each canonical entry is assigned before withOriginal reads it, and
         * the alias fields are reassigned before registration, so the registry holds the linked
         * versions.
         */
        init {
            Application.any = defineSimple("application")
            Application.json = defineSimple("application", "json")
            Application.avi_x_troff_msvideo = defineSimple("application", "x-troff-msvideo")

            Text.any = defineSimple("text")
            Text.plain = defineSimple("text", "plain")
            Text.html = defineSimple("text", "html")

            Image.any = defineSimple("image")
            Image.png = defineSimple("image", "png")
            Image.png_x_png = defineSimple("image", "x-png")
            Image.jpeg = defineSimple("image", "jpeg")
            Image.jpeg_pjpeg = defineSimple("image", "pjpeg")

            Video.any = defineSimple("video")
            Video.avi = defineSimple("video", "avi")
            Video.avi_msvideo = defineSimple("video", "msvideo")
            Video.avi_x_msvideo = defineSimple("video", "x-msvideo")
            Video.mp4 = defineSimple("video", "mp4")
            Video.mp4_mpeg4 = defineSimple("video", "mpeg4")
            Video.mp4_x_m4v = defineSimple("video", "x-m4v")

            // Alternative names point to their canonical type.
            Image.jpeg_pjpeg = Image.jpeg_pjpeg.withOriginal(Image.jpeg)
            Image.png_x_png = Image.png_x_png.withOriginal(Image.png)

            // An alias may point across categories; this one links an application subtype to
            // Video.avi.
            Application.avi_x_troff_msvideo = Application.avi_x_troff_msvideo.withOriginal(Video.avi)
            Video.avi_msvideo = Video.avi_msvideo.withOriginal(Video.avi)
            Video.avi_x_msvideo = Video.avi_x_msvideo.withOriginal(Video.avi)

            Video.mp4_mpeg4 = Video.mp4_mpeg4.withOriginal(Video.mp4)
            Video.mp4_x_m4v = Video.mp4_x_m4v.withOriginal(Video.mp4)

            Predefined.add(any)
            Predefined.add(Application.any)
            Predefined.add(Application.json)
            Predefined.add(Application.avi_x_troff_msvideo)
            Predefined.add(Text.any)
            Predefined.add(Text.plain)
            Predefined.add(Text.html)
            Predefined.add(Image.any)
            Predefined.add(Image.png)
            Predefined.add(Image.png_x_png)
            Predefined.add(Image.jpeg)
            Predefined.add(Image.jpeg_pjpeg)
            Predefined.add(Video.any)
            Predefined.add(Video.avi)
            Predefined.add(Video.avi_msvideo)
            Predefined.add(Video.avi_x_msvideo)
            Predefined.add(Video.mp4)
            Predefined.add(Video.mp4_mpeg4)
            Predefined.add(Video.mp4_x_m4v)
        }
    }

    /**
     * Because original is left out, an alias equals a newly created value with the same fields
     * regardless of its link. The hash uses the same four fields to stay consistent with equals.
     */
    override fun internalEquals(other: MimeType): Boolean = type == other.type && subtype == other.subtype && suffix == other.suffix && parameter == other.parameter

    override fun internalHashCode(): Int = Objects.hash(type, subtype, suffix, parameter)

    /**
     * Only the top-level type is compared, so Image.png and Image.jpeg match, while any (null
     * type) matches only another value with a null type.
     */
    fun sameTypeAs(other: MimeType): Boolean = type == other.type

    override fun internalToString(): String = formatDebugSingle(DebugRepresentation.compact, formatFull())

    override fun format(formatter: Formatter<MimeType>): CharSequence = formatter.format(this)

    /**
     * Each with-method goes through create, which lowercases again and resets original to null. So
     * changing any part of an alias drops its link to the canonical entry.
     */
    @CheckReturnValue
    fun withType(type: String): MimeType = create(prepareType(type), subtype, suffix, parameter)

    @CheckReturnValue
    fun withSubtype(subtype: String): MimeType = create(type, prepareSubtype(subtype), suffix, parameter)

    @CheckReturnValue
    fun withoutSubtype(): MimeType = create(type, null, suffix, parameter)

    @CheckReturnValue
    fun withSuffix(suffix: String): MimeType = create(type, subtype, prepareSuffix(suffix), parameter)

    @CheckReturnValue
    fun withoutSuffix(): MimeType = create(type, subtype, null, parameter)

    @CheckReturnValue
    fun withParameter(parameter: String): MimeType = create(type, subtype, suffix, parameter)

    @CheckReturnValue
    fun withoutParameter(): MimeType = create(type, subtype, suffix, null)

    /**
     * The constructor is called directly so the other fields stay unchanged. The result still
     * equals the receiver, because equality ignores original.
     */
    @CheckReturnValue
    fun withOriginal(original: MimeType): MimeType = MimeType(type, subtype, suffix, parameter, original)
}
