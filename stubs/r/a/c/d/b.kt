// Stands in for AC's feature-downloads DownloadsUseCases (obfuscated r.a.c.d.b): use cases over the store's download requests; downloads here go straight to the app's download manager, so it only holds the store.
package r.a.c.d

class b(private val store: r.a.a.i.d.b)
