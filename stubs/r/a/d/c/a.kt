// Stands in for a marker interface of AC's lib part (obfuscated r.a.d.c.a, a sync marker) that app/sync's handler implements; it has no members.
package r.a.d.c

interface a
