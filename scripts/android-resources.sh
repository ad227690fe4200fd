#!/usr/bin/env bash
# Does what the Android build would: unpacks the AARs (their classes into target/classes, test-only
# ones into target/test-classes), merges the assets, runs aapt once for R of the app and of every
# library package with the same ids, and tells Robolectric where the manifest and resources are.
# Called by Maven in generate-sources with the build directory; reads the AAR lists that
# maven-dependency-plugin wrote there.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
work=$target/aar
rm -rf "$work" "$target/generated-sources/aapt" "$target/assets"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" \
         "$target/generated-sources/aapt" "$target/assets"

IFS=: read -r -a main_aars < "$target/aar-main.txt" || true
IFS=: read -r -a all_aars < "$target/aar-test.txt" || true

unpack() { # aar, classes dir
  local dir=$work/$(basename "$1" .aar)
  unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  rm -rf "$2/META-INF"
}

res_dirs=() packages=()
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
for aar in "${main_aars[@]}"; do
  unpack "$aar" "$target/classes"
  dir=$work/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_dirs=("$dir/res" "${res_dirs[@]}")
  [ -d "$dir/assets" ] && cp -rn "$dir/assets/." "$target/assets/"
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for aar in "${all_aars[@]}"; do
  [[ " ${main_aars[*]} " == *" $aar "* ]] || unpack "$aar" "$target/test-classes"
done

args=()
for dir in "${res_dirs[@]}"; do args+=(-S "$dir"); done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${args[@]}" \
  -A "$target/assets" \
  -J "$target/generated-sources/aapt" \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"
# The first commit holds what aapt would write for the app's own permission.
rm -f "$target/generated-sources/aapt/ru/lanrinor/bileter/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=ru.lanrinor.bileter
EOF
