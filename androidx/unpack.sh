#!/bin/sh
# Unpacks each AAR that Maven copied into target/aar-files: its classes go into this module's jar,
# the rest (res/, R.txt, AndroidManifest.xml) stays under target/aar/<name> for the SDK's aapt run.
set -e
cd "$(dirname "$0")/target"
rm -rf aar && mkdir -p aar classes
for f in aar-files/*.aar; do
  d=aar/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x "META-INF/*" -d classes; fi
  done
done
