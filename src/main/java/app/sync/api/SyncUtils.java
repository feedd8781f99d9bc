/*
 * Final class that declares no fields, constructors or methods of its own.
 */
package app.sync.api;

public final class SyncUtils {
}
