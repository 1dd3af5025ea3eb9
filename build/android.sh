#!/usr/bin/env bash
# Android steps that Maven has no plugin for here: puts the classes of the unpacked aars on the
# class paths, then runs Debian's aapt over the app's and the aars' resources to write R.java and
# the resource apk, and tells Robolectric where they are (test_config.properties).
# Arguments: project folder, android build folder, classes folder, test-classes folder.
set -euo pipefail
base=$1 out=$2 classes=$3 test_classes=$4
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$test_classes" "$out/r"

# Each aar unpacked in a folder of its own, beside the aar file.
for file in $(find "$out/aars" -name '*.aar'); do
    dir=${file%.aar}
    [ "$dir" -nt "$file" ] || { rm -rf "$dir"; unzip -qo "$file" -d "$dir"; }
done

res_args=()
packages=(ch.abacus.android.lib ch.abacus.android.auth com.squareup.timessquare)
for aar in $(find "$out/aars" -name AndroidManifest.xml -printf '%h\n' | sort); do
    # Robolectric's own aars (androidx.test) belong to the tests only.
    case "$aar" in */androidx/test/*) dest=$test_classes ;; *) dest=$classes ;; esac
    for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$out/r" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p "$test_classes/com/android/tools"
cat > "$test_classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=ch.abacus.android.abaorder
PROPS
