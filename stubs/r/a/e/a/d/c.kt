// Stands in for AC's support-base UserInteractionHandler under its obfuscated name: the same type as the real-named one.
package r.a.e.a.d

typealias c = mozilla.components.support.base.feature.UserInteractionHandler
