// Stands in for AC's support-images ImageLoadRequest (obfuscated r.a.e.b.c): the id of the image and the size wanted.
package r.a.e.b

data class c(val id: String, val size: Int)
