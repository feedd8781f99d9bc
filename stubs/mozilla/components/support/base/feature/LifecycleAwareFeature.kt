// Stands in for AC's support-base LifecycleAwareFeature: a feature started and stopped with its owner.
package mozilla.components.support.base.feature

interface LifecycleAwareFeature {
    fun start()
    fun stop()
}
