/*
 * Filter that keeps only items whose x equals the flag given at construction.
 */
package com.oblevel.browser.ext

import r.a.a.h.b

class SessionsOfTypeFilter(private val private: Boolean) : (b) -> Boolean {
    override fun invoke(it: b): Boolean {
        return it.x == private
    }
}
