#!/bin/bash
# Makes R and the resources APK with Debian's aapt: the app's res/ over each AAR's res/,
# with the R classes of every AAR package (--extra-packages). Usage: aapt.sh ROOT TARGET_DIR
set -e
root=$1; out=$2
args=(); pkgs=()
for d in "$root"/aars/target/aar/*/; do
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && args+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  -A "$root/src/main/assets" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
