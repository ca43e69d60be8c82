#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aars: their classes go to <build dir>/classes,
# their res/ to aapt, which makes R for the app and each library and the resource apk
# that Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
build=${1:-target}
out=$build/android
rm -rf "$out"; mkdir -p "$out/gen" "$build/classes"
res=(-S src/main/res); pkgs=()
for aar in "$build"/aars/*.aar; do
  dir="$out/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$build/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }  # 11: nothing but META-INF
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" \
  ${extra:+--extra-packages "$extra"} -F "$out/res.ap_"
