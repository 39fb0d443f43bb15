#!/usr/bin/env bash
# Unpacks the AARs, then makes R.java for the app and for each unpacked AAR's package, and the resource APK that Robolectric
# loads (named in com/android/tools/test_config.properties on the class path). Run by the build.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
root=$(pwd)
out=target/generated-sources/r
mkdir -p "$out" target/classes/com/android/tools src/main/assets
# each AAR into target/aars/NAME; its classes.jar (and libs/*.jar) into target/classes
for aar in target/aar-files/*.aar; do
  dir=target/aars/$(basename "$aar" .aar)
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d target/classes -x 'META-INF/*' || [ $? = 11 ]; }
  done
done
res=(-S src/main/res)
packages=()
for dir in target/aars/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages+=("$package")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$out" -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > target/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/target/resources.ap_
android_custom_package=com.veltadex.fanta
PROPS
