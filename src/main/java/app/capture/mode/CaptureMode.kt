/*
 * Closed set of three singleton capture states, so a when over CaptureMode needs no else branch.
 */
package app.capture.mode

sealed class CaptureMode {
    object Auto : CaptureMode()
    object Manual : CaptureMode()
    object Disabled : CaptureMode()
}
