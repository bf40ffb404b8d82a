#!/usr/bin/env bash
# Puts the test AARs' classes (androidx.test:monitor) on the test class path and writes the
# test_config.properties through which Robolectric finds the manifest and the resources APK.
set -euo pipefail
target=$1 base=$2 package=$3
mkdir -p "$target/test-classes/com/android/tools"
for aar in "$target"/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$target/aar-unpacked/$(basename "$aar" .aar)/.done" ] && continue
  tmp=$(mktemp -d) && unzip -q -o "$aar" classes.jar -d "$tmp" && unzip -q -o "$tmp/classes.jar" -x 'META-INF/*' -d "$target/test-classes" && rm -rf "$tmp"
done
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
PROPS
