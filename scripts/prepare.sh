#!/usr/bin/env bash
# Maven's generate-sources step for an Android app without the Android Gradle plugin: unzips the
# AARs that the dependency plugin copied into target/aars (classes into target/classes, test-only
# ones into target/test-aar-classes), links the app's and the libraries' resources with aapt into
# target/app.ap_ and an R class per package, and writes Robolectric's test_config.properties.
# Argument: the framework-res.apk to link against. Runs from the project's root.
set -euo pipefail
framework=$1
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r" "$t/assets"
mkdir -p "$t/aar" "$t/classes" "$t/test-aar-classes" "$t/generated-sources/r" "$t/assets" \
    "$t/test-classes/com/android/tools"
res=()
packages=()
for kind in main test; do
    for aar in "$t/aars/$kind"/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$t/aar/$name
        [ -d "$dir" ] && continue
        unzip -q -o "$aar" -d "$dir"
        out=$t/classes
        [ "$kind" = test ] && out=$t/test-aar-classes
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
        done
        [ "$kind" = test ] && continue
        if [ -d "$dir/res" ]; then
            # aapt v1 rejects a format on re-declared android: attributes inside declare-styleable.
            find "$dir/res" -name '*.xml' -path '*values*' \
                -exec sed -i -E 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' {} +
            res+=(-S "$dir/res")
        fi
        [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$t/assets/"
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A "$t/assets" -I "$framework" --custom-package com.quarano.app --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quarano.app
PROPS
