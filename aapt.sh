#!/bin/sh
# Compiles the SDK's resources, with those of the AndroidX AARs, by Debian's aapt:
#   aapt.sh <manifest> <out dir> [assets dir]
# writes <out>/r (the R classes of the SDK, its holder packages and the AndroidX libraries),
# <out>/resources.ap_ and <out>/test-config/com/android/tools/test_config.properties (for Robolectric).
set -e
root=$(cd "$(dirname "$0")" && pwd)
manifest=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")
out=$2
assets=$3
res="-S $root/001_com/src/main/res"
pkgs=com.bytedance.sdk.dp.proguard.res:com.bytedance.sdk.dp.proguard.resource:com.bytedance.sdk.dp.proguard.r
for d in "$root"/androidx/target/aar/*; do
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
mkdir -p "$out/r" "$out/test-config/com/android/tools"
aapt package -f -m --auto-add-overlay --non-constant-id -M "$manifest" $res ${assets:+-A "$assets"} \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/r" -F "$out/resources.ap_" --extra-packages "$pkgs"
out=$(cd "$out" && pwd)
cat > "$out/test-config/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
${assets:+android_merged_assets=$(cd "$assets" && pwd)}
EOT
