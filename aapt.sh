#!/bin/sh
# Compiles the SDK's resources, with those of the AndroidX AARs, by Debian's aapt:
#   aapt.sh <manifest> <out dir> [assets dir] [library manifest to merge into the app's]
# writes <out>/r (the R classes of the SDK, its holder packages and the AndroidX libraries),
# <out>/resources.ap_ and <out>/test-config/com/android/tools/test_config.properties (for Robolectric).
set -e
root=$(cd "$(dirname "$0")" && pwd)
manifest=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")
out=$2
assets=$3
mkdir -p "$2"
if [ -n "$4" ]; then
  # An app's manifest gets the library's permissions and components, as a manifest merge would.
  python3 - "$manifest" "$4" "$2/AndroidManifest.xml" <<'PY'
import re, sys
app, lib = open(sys.argv[1]).read(), open(sys.argv[2]).read()
perms = [p for p in re.findall(r'<uses-permission[^>]*/>', lib) if p not in app]
body = re.search(r'<application[^>]*>(.*)</application>', lib, re.S)
app = app.replace('<application', ''.join(p + '\n    ' for p in perms) + '<application', 1)
app = app.replace('</application>', (body.group(1) if body else '') + '</application>', 1)
open(sys.argv[3], 'w').write(app)
PY
  manifest=$(cd "$2" && pwd)/AndroidManifest.xml
  pkgs=com.bytedance.sdk.dp:
fi
res="-S $root/001_com/src/main/res"
pkgs=${pkgs}com.bytedance.sdk.dp.proguard.res:com.bytedance.sdk.dp.proguard.resource:com.bytedance.sdk.dp.proguard.r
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
