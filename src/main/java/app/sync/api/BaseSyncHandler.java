/*
 * Abstract class implementing a that declares no members of its own, leaving every inherited
 * requirement to subclasses.
 */
package app.sync.api;

import r.a.d.c.a;

public abstract class BaseSyncHandler implements a {
}
