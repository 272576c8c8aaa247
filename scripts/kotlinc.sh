#!/usr/bin/env bash
# Compiles the app's Kotlin sources and the Android stand-ins in stubs/android with the embeddable
# Kotlin compiler and the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which the
# Maven plugin can't load. Output goes to its own folder first, then into target/classes.
set -euo pipefail
t=$PWD/target
compiler=$(ls "$t"/kotlinc/*.jar | tr '\n' ':')
rm -rf "$t/kotlin-classes"
java -cp "$compiler" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 \
    -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn -Xnullability-annotations=@androidx.annotation:warn \
    -classpath "$t/classes:$(cat "$t/compile-classpath.txt")" -d "$t/kotlin-classes" \
    -Xplugin="$(ls "$t"/kotlinc-plugin/kotlin-android-extensions-*.jar)" \
    -P plugin:org.jetbrains.kotlin.android:package=com.quarano.app \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    src/main/java stubs/android
cp -r "$t/kotlin-classes/." "$t/classes/"
