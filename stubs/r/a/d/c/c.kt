// Stands in for a marker interface of AC's lib part (obfuscated r.a.d.c.c, a sync marker) that app/sync's handler implements; it has no members.
package r.a.d.c

interface c
