package app.lib.core.base.math

object MathUtils {

    /** a / b, and 0 when b is 0 (a workout without time has no speed). */
    @JvmStatic
    fun div(a: Number, b: Number): Double = if (b.toDouble() == 0.0) 0.0 else a.toDouble() / b.toDouble()

    @JvmStatic
    fun mul(a: Number, b: Number): Double = a.toDouble() * b.toDouble()
}
