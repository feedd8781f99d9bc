// Stands in for AC's browser-session Session under its real name: the same type as r.a.a.h.b.
package mozilla.components.browser.session

typealias Session = r.a.a.h.b
