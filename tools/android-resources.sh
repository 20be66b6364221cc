#!/usr/bin/env bash
# Run by the pom in generate-sources: unpacks the AARs that Maven copied to target/aar, merges their jars into the
# class folders, and runs aapt to make the R classes and the resource package that Robolectric reads.
# Usage: tools/android-resources.sh <framework-res.apk> <app package>
set -e
T=target
for s in main test; do
  out=$T/classes; [ $s = test ] && out=$T/test-classes; mkdir -p $out
  for f in $T/aar/$s/*.aar; do
    [ -e "$f" ] || continue
    d="${f%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d $out -x 'META-INF/*'; fi
    done
  done
done
RES=; PKGS=
for d in $T/aar/main/*/; do
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p $T/generated-sources/r $T/android $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I "$1" -J $T/generated-sources/r -F $T/android/resources.ap_ --extra-packages "${PKGS#:}" 2>&1
B=$(pwd)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$B/src/main/AndroidManifest.xml" "$B/$T/android/resources.ap_" "$2" > $T/test-classes/com/android/tools/test_config.properties
