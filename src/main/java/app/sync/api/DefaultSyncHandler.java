/*
 * Final class implementing c with an empty body, adding no fields or methods of its own.
 */
package app.sync.api;

import r.a.d.c.c;

public final class DefaultSyncHandler implements c {
}
