#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, res for aapt2), then links the app's and the
# libraries' resources with Debian's aapt2 into R.java and target/resources.ap_. The numeric ids
# that the code uses stay fixed through src/main/res-ids.txt.
set -euo pipefail; shopt -s nullglob
base=$1 build=$2 jar=${3:-jar}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
A2=/usr/lib/android-sdk/build-tools/debian/aapt2
[ -x "$A2" ] && [ -f "$framework" ] || { echo "apt-get install aapt android-framework-res" >&2; exit 1; }
classes=$build/classes gen=$build/generated-sources/r
mkdir -p "$classes" "$gen" "$build/aar"
res=() pkgs=()
for f in "$build"/aar-files/*.aar; do
  d=$build/aar/$(basename "$f" .aar)
  if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$jar" xf "$f")
    if [ -d "$d/res" ]; then   # framework-res is API 29: drop newer qualifiers and fix the syntax it lacks
      find "$d/res" -maxdepth 1 -type d -regex '.*-v[3-9][0-9]\(-.*\)?$' -exec rm -rf {} +
      find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
        -e 's|<dimen name="([^"]*)">([0-9.]+%)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' {} +
      find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
    fi
    touch "$d/.done"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$classes" && "$jar" xf "$j"); done
  [ -d "$d/res" ] && res+=("$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -f "$classes/META-INF/MANIFEST.MF"
flat=$build/flat libs=()
rm -rf "$flat"; mkdir -p "$flat"
for r in "${res[@]}"; do n=$(basename "$(dirname "$r")")
  "$A2" compile --dir "$r" -o "$flat/$n.zip"; libs+=(-R "$flat/$n.zip"); done
"$A2" compile --dir "$base/src/main/res" -o "$flat/app.zip"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
"$A2" link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" "${libs[@]}" "$flat/app.zip" "${assets[@]}" \
  --auto-add-overlay --stable-ids "$base/src/main/res-ids.txt" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  --java "$gen" -o "$build/resources.ap_"
# each R.java carries ~2 MB of javadoc, one copy per package: strip it
find "$gen" -name R.java -exec perl -0777 -pi -e 's!/[*][*].*?[*]/!!gs' {} +
