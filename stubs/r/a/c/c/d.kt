// Stands in for AC's feature-contextmenu ContextMenuUseCases (obfuscated r.a.c.c.d): use cases over the store's context-menu requests; this engine raises none, so it only holds the store.
package r.a.c.c

class d(private val store: r.a.a.i.d.b)
