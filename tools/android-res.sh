#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths, patches their resources for Debian's aapt 1,
# and runs aapt over src/main/res and the AARs' res to make the R classes and the resource apk that
# Robolectric loads. Called by Maven (antrun) at generate-sources: $1 target dir, $2 framework-res.apk.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
x=$target/aar-x
rm -rf "$x" "$target/generated-sources/r"
mkdir -p "$x" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # $1 folder of .aar files, $2 classes folder
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$x/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

# aapt 1 does not know <id name=".."/> nor format= on android: attributes in declare-styleable.
res_args=()
for r in "$x"/*/res; do
  [ -d "$r" ] || continue
  find "$r" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[A-Za-z]+") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g'
  res_args+=(-S "$r")
done

# The AARs' own packages get their R classes too (an AAR ships R.txt, not R.class).
extra=com.fenreria.mediation.max:com.fyber.fairbid.sdk:com.talriria.esaylog:com.appsflyer:com.bytedance:com.applovin.sdk:com.mbridge.msdk
for m in "$x"/*/AndroidManifest.xml; do
  [ -d "$(dirname "$m")/res" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && extra=$extra:$pkg
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" "${assets[@]}" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.talriria.app
EOF
