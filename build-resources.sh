#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and links the resources into R and the
# resource apk that Robolectric reads. Run by Maven in generate-sources.
set -e
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/unpacked
RES=(-S src/main/res -S stubs/res)
PACKAGES=""
unpack() { # $1: folder of AARs, $2: classes folder, $3: link its resources (yes/no)
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2"; fi
        if [ "$3" = yes ]; then
            if [ -d "$dir/res" ]; then RES+=(-S "$dir/res"); fi
            PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        fi
    done
}
unpack $T/aar $T/classes yes
unpack $T/aar-test $T/test-classes no
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I "$FRAMEWORK" \
    -J $T/generated-sources/r --extra-packages "${PACKAGES#:}" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$(cd $T && pwd)/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
