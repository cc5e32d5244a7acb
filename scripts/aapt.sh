#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that copy-dependencies left in target/aars,
# puts their classes on the class path and compiles the app's resources with theirs through aapt,
# making R for the app and every library package and the resource apk that Robolectric reads.
set -euo pipefail
target="$1"
base="$(dirname "$target")"
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
    name="$(basename "$aar" .aar)"
    [ -d "$target/aar/$name" ] && continue
    unzip -q -o "$aar" -d "$target/aar/$name"
    # AARs that the app's code does not run on (test scope) go to the test class path only.
    classes="$target/classes"
    [[ "$aar" == */test-aars/* ]] && classes="$target/test-classes"
    [ -f "$target/aar/$name/classes.jar" ] && unzip -q -o "$target/aar/$name/classes.jar" -d "$classes"
    if [[ -s "$target/aar/$name/R.txt" && "$classes" == "$target/classes" ]]; then
        [ -d "$target/aar/$name/res" ] && res+=(-S "$target/aar/$name/res")
        packages+=("$(grep -o 'package="[^"]*"' "$target/aar/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
