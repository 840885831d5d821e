#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project's root. Unpacks the AARs that
# maven-dependency-plugin copied to target/aars/<scope>/, puts their classes on the class
# path (target/classes, or target/test-classes for test ones), then has aapt make R
# (com.valvoto.STMA and each library's package) and target/stma.ap_, which Robolectric reads.
set -eu
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res)
packages=""
for aar in "$t"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir="$t/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  classes="$t/classes"
  if [ "$scope" = test ]; then classes="$t/test-classes"; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ "$scope" = test ]; then continue; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  packages="$packages${packages:+:}$package"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets \
  -I "$framework" "${res[@]}" -J "$t/generated-sources/r" \
  --custom-package com.valvoto.STMA --extra-packages "$packages" -F "$t/stma.ap_"
echo "android_resource_apk=$(pwd)/$t/stma.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
