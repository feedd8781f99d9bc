/*
 * Pairs a Media.PlaybackState with an owner, packaged as a one-argument function object that
 * returns Unit.
 */
package mozilla.components.concept.engine.media

import r.a.b.b.k.b
import r.a.b.b.k.e

class MediaPlaybackStateObserver (
    val newState: Media.PlaybackState,
    val owner: b
) : Function1<e, Unit> {
    override operator fun invoke(value: e) {
        throw NullPointerException()
    }
}
