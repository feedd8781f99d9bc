// Stands in for AC's support-base ViewBoundFeatureWrapper (obfuscated r.a.e.a.d.e): holds a feature while its view and owner live.
package r.a.e.a.d

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class e<T : Any> {
    private var feature: T? = null

    /** get. */
    fun b(): T? = feature

    /** set: a lifecycle-aware feature runs while the owner is started; the feature is dropped when the owner is destroyed or the view detached. */
    fun d(feature: T, owner: LifecycleOwner, view: View) {
        this.feature = feature
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            val aware = feature as? mozilla.components.support.base.feature.LifecycleAwareFeature
            if (event == Lifecycle.Event.ON_START) aware?.start()
            if (event == Lifecycle.Event.ON_STOP) aware?.stop()
            if (event == Lifecycle.Event.ON_DESTROY && this.feature === feature) this.feature = null
        })
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                if (this@e.feature === feature) this@e.feature = null
            }
        })
    }
}
