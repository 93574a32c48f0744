#!/usr/bin/env bash
# Unpacks the AARs (from TARGET/aar-files), then runs Debian's aapt over the app's and the AARs'
# resources: R.java for the app, for each package of ours that uses an R (build/r-packages.txt) and
# for the AARs' packages, plus the resource apk that Robolectric reads.
# Usage: build/aapt.sh TARGET [OUT]   (OUT defaults to TARGET: OUT/generated-sources/r, OUT/resources.ap_)
set -euo pipefail
T=$1; O=${2:-$1}
if [ ! -f "$T/aars/.done" ]; then
  for a in "$T"/aar-files/*.aar; do d="$T/aars/$(basename "$a" .aar)"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; done
  touch "$T/aars/.done"
fi
S=''; P=''
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
for p in $(cat build/r-packages.txt); do P="$P:$p"; done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
rm -rf "$O/generated-sources/r"; mkdir -p "$O/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -J "$O/generated-sources/r" -F "$O/resources.ap_" \
  --extra-packages "${P#:}" 2>&1 | grep -v 'libpng warning' || true
[ -f "$O/generated-sources/r/com/dallavan/mhealthp/zhuhai/R.java" ]
