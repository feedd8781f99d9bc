/*
 * Holds a file name and its accepted types, and prints both as Files(...).
 */
package app.model

data class FileRequest(val name: String, val accept: List<String>) {
    override fun toString(): String {
        return "Files(name=$name, accept=$accept)"
    }
}
