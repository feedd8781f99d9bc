/*
 * Pairs a Media.State with an owner, packaged as a one-argument function object that returns Unit.
 */
package mozilla.components.concept.engine.media

import r.a.b.b.k.a
import r.a.b.b.k.e

class MediaStateObserver (
    val newState: Media.State,
    val owner: a
) : Function1<e, Unit> {
    override operator fun invoke(value: e) {
        throw NullPointerException()
    }
}
