/*
 * Holds one shared integer default, zero, for callers to read.
 */
package app.constants

object Defaults {
    /**
     * Java callers read a static field instead of a getter.
     */
    @JvmField
    val INITIAL_VALUE: Int = 0
}
