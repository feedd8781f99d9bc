/*
 * A width and height pair with value equality, where ANY, with both axes at Int.MAX_VALUE, marks
 * an unbounded size.
 */
package app.model

class Size(val width: Int, val height: Int) {
    companion object {
        val ANY = Size(Int.MAX_VALUE, Int.MAX_VALUE)
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is Size && width == other.width && height == other.height
    }

    override fun hashCode(): Int {
        // For example, 640x480 hashes to 640*31+480 = 20320, while ANY wraps around as Int
        // arithmetic does.
        return width * 31 + height
    }

    override fun toString(): String {
        // Any Size with both axes at Int.MAX_VALUE equals ANY, so it prints "any".
        return if (this == ANY) "any" else "${width}x${height}"
    }
}
