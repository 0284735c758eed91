/*
 * Builds debug text for a DebugData: the type name, then an optional brace block with the
 * collection size and description, then a bracketed item list for collections. appendType writes
 * types recursively, so generic arguments come out nested. Items are rendered by toDebugString
 * with the same representation, which sends nested collections back through this formatter.
 */
package ru.norvolin.iac.core.debug

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import ru.norvolin.iac.core.format.Formatter

object DebugFormatter : Formatter<DebugData> {

    /**
     * Class types follow the requested representation, parameterized types start from their raw type,
     * and other types use their own toString.
     * Parameterized types then get their arguments appended recursively inside angle brackets, separated by commas.
     */
    private fun appendType(appendable: Appendable, type: Type, representation: DebugRepresentation) {
        if (type is ParameterizedType) appendType(appendable, type.rawType, representation) else kotlin.run {
            appendable.append(
                if (type is Class<*>) {
                    when (representation) {
                        DebugRepresentation.full -> type.toString()
                        // simpleName drops the package, while Class.toString in full mode adds a
                        // "class " or "interface " prefix.
                        DebugRepresentation.compact -> type.simpleName
                    }
                } else {
                    type.toString()
                }
            )
        }

        if (type is ParameterizedType) {
            appendable.append('<')
            // In compact mode, Map<String, List<Integer>> comes out as Map<String, List<Integer>>.
            type.actualTypeArguments.forEachIndexed { i, arg ->
                if (i > 0) appendable.append(", ")
                appendType(appendable, arg, representation)
            }
            appendable.append('>')
        }
    }

    override fun format(target: DebugData): String {
        val sb = StringBuilder()

        appendType(sb, target.type, target.representation)

        val needDescription = !target.description.isNullOrEmpty()
        // With two items and description note, the block reads {size = 2 | note}. Without a
        // description it reads {size = 2}.
        if (needDescription || target.isCollection) {
            sb.append('{')
            val needSplit = needDescription
            if (target.isCollection) {
                sb.append("size = ")
                sb.append(target.items.size)
                if (needSplit) sb.append(" | ")
            }
            if (needDescription) sb.append(target.description)
            sb.append('}')
        }

        if (target.isCollection) {
            sb.append('[')
            target.items.forEachIndexed { i, item ->
                if (item === null) sb.append("null") else {
                    sb.append('`')
                    sb.append(item.toDebugString(target.representation))
                    sb.append('`')
                }
                if (i < target.items.size - 1) sb.append(", ")
            }
            sb.append(']')
        }

        return sb.toString()
    }
}
