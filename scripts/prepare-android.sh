#!/bin/bash
# Puts the AARs that Maven copied into target/aar (main) and target/aar-test (tests) on the class
# path by unpacking their jars into target/classes and target/test-classes, then runs Debian's aapt
# over the project's resources and the AARs' resources: it writes the R classes into
# target/generated-sources/r and the resource table into target/resources.ap_, and tells
# Robolectric where they are in com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target="$PWD/target"
work="$target/aar-unpacked"
rm -rf "$work" && mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # unpack AAR-FILE CLASSES-DIR
    local dir="$work/$(basename "$1" .aar)"
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
}
for aar in "$target"/aar/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-test/*.aar; do  # the AARs that only the tests need
    if [ ! -f "$target/aar/$(basename "$aar")" ]; then unpack "$aar" "$target/test-classes"; fi
done
res_args=()   # the main AARs that have resources: linked into the app beside its own
packages=()
for aar in "$target"/aar/*.aar; do
    dir="$work/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f)" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zenrevio.hitmusicnetwork
PROPS
