#!/bin/bash
# Build step (generate-sources): puts the unpacked support AARs' classes on the class path and runs
# Debian's aapt over the app's res and every AAR's res, making R (gen source root) and the resource apk
# Robolectric reads through com/android/tools/test_config.properties.
set -e
BASE="$1"; TARGET="$2"
AARS="$TARGET/aars"; GEN="$TARGET/generated-sources/r"
for a in "$TARGET"/aar-files/*.aar; do
  d="$AARS/$(basename "$a" .aar)"
  [ -d "$d" ] && [ "$d" -nt "$a" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
done
mkdir -p "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$GEN"
RES=(); PKGS=()
for d in "$AARS"/*/; do
  [ -d "$d" ] || continue
  name=$(basename "$d")
  out="$TARGET/classes"; case "$name" in *monitor*|*espresso*) out="$TARGET/test-classes";; esac
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ "$out" = "$TARGET/classes" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" -F "$TARGET/resources.ap_"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.evridex.intellicataloge
PROPS
