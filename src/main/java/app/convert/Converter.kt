/*
 * Single-method functional interface that maps a value of P to R.
 */
package app.convert

fun interface Converter<P, R : Any?>{

    fun apply(value: P):R

}
