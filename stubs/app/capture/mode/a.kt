// Stands in for AC's concept-engine PreferredColorScheme (obfuscated app.capture.mode.a, filed by the obfuscator into the app's package): Dark (a_2), Light (b) or System.
package app.capture.mode

sealed class a {
    /** Dark. */
    object a_2 : a()
    /** Light. */
    object b : a()
    object System : a()
}
