#!/bin/bash
# Does what the Android build would: unpacks the AARs that Maven fetched (target/aar-files) onto the class
# path, links the app's res/ with theirs through Debian's aapt into target/resources.ap_ and R.java, lays the
# default OCR data into the assets, and tells Robolectric where all of that is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/aar-classes" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets/tessdata"

res_args=() packages=()
for aar in "$T"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qq -o "$jar" -x "META-INF/*" -d "$T/aar-classes" 2>/dev/null || [ $? -eq 11 ]; }
        done
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# The library classes go where the app's classes go, as an APK holds them all.
cp -r "$T/aar-classes/." "$T/classes/"

# AARs that only the tests use (Robolectric's androidx.test) go onto the test class path.
for aar in "$T"/aar-test-files/*.aar; do
    [ -f "$T/aar-files/$(basename "$aar")" ] || unzip -p "$aar" classes.jar > "$T/aar/test-$(basename "$aar" .aar).jar"
    [ -f "$T/aar-files/$(basename "$aar")" ] || unzip -q -o "$T/aar/test-$(basename "$aar" .aar).jar" -x "META-INF/*" -d "$T/test-classes" || [ $? -eq 11 ]
done

# Default English OCR data, from Debian's tesseract-ocr-eng, shipped in the assets.
for d in /usr/share/tesseract-ocr/*/tessdata; do
    [ -f "$d/eng.traineddata" ] && cp -u "$d/eng.traineddata" "$T/assets/tessdata/" && break
done

# The search view stand-in has no AAR; its R (MainActivity_ViewBinding reads R.id.toolbar) comes from here.
packages+=(com.lapism.searchview)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A "$T/assets" -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.telnotra.bcreader
PROPS
