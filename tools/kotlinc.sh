#!/usr/bin/env bash
# Runs in Maven's process-sources phase: compiles the Kotlin (and reads the Java) of target/app-src and
# stubs/ with the Kotlin compiler's command line, then adds its classes to target/classes for javac.
# The compiler writes to a folder of its own: one that is also on its class path (target/classes,
# which holds the AAR and R classes) hides nested Java classes from it.
# Usage: kotlinc.sh KOTLIN_VERSION CLASSPATH
set -euo pipefail
target=$(pwd)/target
out=$target/kotlin-classes
rm -rf "$out"
sources=("$target/app-src")
[ -d stubs ] && sources+=(stubs)
java -cp "$target/kotlin-compiler/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -language-version 1.9 -jvm-target 17 -nowarn -no-stdlib -no-reflect \
  -Xnullability-annotations=@android.annotation:ignore \
  -Xplugin="$target/kotlin-compiler/kotlin-parcelize-compiler-$1.jar" \
  -cp "$2" -d "$out" "${sources[@]}"
cp -r "$out"/. "$target/classes"
