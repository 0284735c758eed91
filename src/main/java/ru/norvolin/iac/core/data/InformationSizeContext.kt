/*
 * Supplies the arithmetic that lets InformationSize act as a normed space over BigDecimal. Sums,
 * differences and scalar products all work on the byte value, and each result is turned back into
 * a size through .byte. The constructor is private, so outside code reaches the one shared object
 * through instance.
 */
package ru.norvolin.iac.core.data

import java.math.BigDecimal

import ru.norvolin.iac.core.lazyGet
import ru.norvolin.iac.core.math.LinearSpace
import ru.norvolin.iac.core.math.NormedSpace

public class InformationSizeContext private constructor() : NormedSpace<InformationSize, BigDecimal> {

    override val addition: LinearSpace.Addition<InformationSize> = object : LinearSpace.Addition<InformationSize> {
        override val neutralLeft: InformationSize = InformationSize.zero
        override val neutralRight: InformationSize = InformationSize.zero

        override fun apply(lhs: InformationSize, rhs: InformationSize): InformationSize {
            return lhs.bytes.add(rhs.bytes).byte
        }

        // Subtracts the byte values without clamping, so 3 bytes minus 5 bytes gives a size of -2
        // bytes.
        override fun applyInverted(lhs: InformationSize, rhs: InformationSize): InformationSize {
            return lhs.bytes.subtract(rhs.bytes).byte
        }
    }

    override val multiplication: LinearSpace.Multiplication<InformationSize, BigDecimal> =
        object : LinearSpace.Multiplication<InformationSize, BigDecimal> {
            // The scalar is applied to the byte count. For example, 2 times 1500 bytes gives 3000
            // bytes.
            override fun apply(lhs: BigDecimal, rhs: InformationSize): InformationSize {
                return lhs.multiply(rhs.bytes).byte
            }
        }

    // Absolute difference of the byte values
    override val scalarMultiplication: NormedSpace.ScalarMultiplication<InformationSize, BigDecimal> =
        object : NormedSpace.ScalarMultiplication<InformationSize, BigDecimal> {
            override fun apply(lhs: InformationSize, rhs: InformationSize): BigDecimal {
                return (lhs.bytes - rhs.bytes).abs()
            }
        }

    /**
     * Reuses applyInverted, so the result is the signed byte difference. distance(3 bytes, 5
     * bytes) is -2, while scalarMultiplication gives 2 for the same pair.
     */
    public fun distance(lhs: InformationSize, rhs: InformationSize): BigDecimal {
        return addition.applyInverted(lhs, rhs).bytes
    }

    public companion object {
        public val instance: InformationSizeContext by lazyGet { InformationSizeContext() }
    }
}
