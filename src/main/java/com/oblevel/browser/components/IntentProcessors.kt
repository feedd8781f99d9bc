/*
 * Builds intent processors from the session manager and the session and search use cases. The kept
 * processor, intentProcessor, is created on its first read and is built with shouldClearTask set
 * to false.
 */
package com.oblevel.browser.components

import android.content.Context

class IntentProcessors(
    private val context: Context,
    private val sessionManager: r.a.a.h.c,
    private val sessionUseCases: r.a.c.j.b,
    private val searchUseCases: r.a.c.i.c,
) {
    /**
     * Later reads return the same instance, built once from the constructor arguments.
     */
    val intentProcessor by lazy {
        r.a.c.e.a.b(
            sessionManager,
            sessionUseCases.a(),
            searchUseCases.a(),
            shouldClearTask = false,
        )
    }

    init {
        // Private-mode processor: the lazy is created but not kept.
        lazy {
            r.a.c.e.a.b(
                sessionManager,
                sessionUseCases.a(),
                searchUseCases.a(),
                shouldClearTask = true
            )
        }
    }
}
