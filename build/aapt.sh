#!/usr/bin/env bash
# Gives the AARs' classes to the compiler and their res/ to Debian's aapt, which writes each
# package's R.java and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
rm -rf "$out/aar-res"
res_dirs=(-S src/main/res)
packages=()
for file in "$out"/aar/*.aar; do
  name=$(basename "$file" .aar)
  aar="$out/aar-x/$name"
  rm -rf "$aar"; mkdir -p "$aar"
  unzip -qo "$file" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$aar" 2>/dev/null || true
  if [ -f "$aar/classes.jar" ]; then
    unzip -qo "$aar/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$out/classes" > /dev/null 2>&1
    unzip -qo "$aar/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$out/aar-classes" > /dev/null 2>&1
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    mkdir -p "$out/aar-res"
    cp -r "$aar/res" "$out/aar-res/$name"
    # aapt 1 reads neither <id name=.../>, nor a format on android: attrs, nor @id/ of a new id.
    find "$out/aar-res/$name" -name '*.xml' -path '*/values*' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr ([^>]*name="android:[^>]*)>/my $a = $1; $a =~ s!\s*format="[^"]*"!!; "<attr $a>"/ge' {} +
    find "$out/aar-res/$name" -name '*.xml' -path '*/layout*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    res_dirs+=(-S "$out/aar-res/$name")
    package=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | cut -d'"' -f2)
    # androidx.cardview.R is committed in src/main/java and must not be written twice.
    [ "$package" != androidx.cardview ] && packages+=("$package")
  fi
done

# Robolectric's own AARs, for the tests alone.
rm -rf "$out/aar-test-classes"
for file in "$out"/aar-test/*.aar; do
  [ -e "$out/aar/$(basename "$file")" ] && continue
  unzip -p "$file" classes.jar > "$out/test.jar"
  unzip -qo "$out/test.jar" -x 'META-INF/MANIFEST.MF' -d "$out/aar-test-classes" > /dev/null 2>&1
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res_dirs[@]}" -I "$framework" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.ez.modmaster
PROPS
