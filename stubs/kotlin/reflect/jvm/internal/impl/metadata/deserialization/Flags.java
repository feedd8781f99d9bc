// Stand-in for kotlin-reflect's Flags.BooleanFlagField (the pom lacks org.jetbrains.kotlin:kotlin-reflect); drop it when the pom has it.
package kotlin.reflect.jvm.internal.impl.metadata.deserialization;

public class Flags {
    public static class BooleanFlagField {
        private final int offset;

        public BooleanFlagField(int offset) { this.offset = offset; }

        public Boolean get(int flags) { return (flags & (1 << offset)) != 0; }
    }
}
