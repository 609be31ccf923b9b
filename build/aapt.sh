#!/usr/bin/env bash
# Unpacks every AAR that maven-dependency-plugin copied to target/aars: its classes go into
# target/classes, its res into aapt's input. Then aapt makes R for the app and the libraries.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
out=target/aar-unpacked
mkdir -p "$out" target/classes target/generated-sources/r
res_args=()
packages=(com.darsh.multipleimageselect)
for aar in target/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [[ $name == androidx.test.* ]]; then
    # Robolectric's own test-scope libraries: classes for the tests only
    mkdir -p target/test-classes
    unzip -q -o "$dir/classes.jar" -d target/test-classes
    continue
  fi
  # unzip exits 11 when a classes.jar holds no file
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d target/classes || [ $? -eq 11 ]; fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_
