#!/bin/bash
# Android resource step for a Maven build without the Android SDK/Gradle.
# Runs in generate-sources (exec-maven-plugin), after dependency:copy-dependencies
# has copied every AAR (all scopes) into $OUT/aars.
#  1. puts each AAR's classes.jar (+ libs/*.jar) into target/classes so javac and surefire see them
#  2. runs aapt (Debian package "aapt") over app res + every AAR res, against the API-29
#     framework-res.apk of Debian's android-framework-res (override: ANDROID_FRAMEWORK_RES=path.apk),
#     generating R.java for the app package and every library package (--extra-packages)
#  3. packages the resources into target/resources.ap_ and writes Robolectric's test_config.properties
set -euo pipefail
BASE=$1
OUT=$2
APP_PKG=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$OUT/aars
GEN=$OUT/generated-sources/r
CLS=$OUT/classes
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "framework-res.apk not found at $FW" >&2; exit 1; }
rm -rf "$GEN"; mkdir -p "$GEN" "$CLS"

# unpack every AAR that dependency:copy-dependencies put in $OUT/aars (skip if up to date)
for f in "$AARS"/*.aar; do
  d="${f%.aar}"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d" 'AndroidManifest.xml' 'classes.jar' 'libs/*' 'res/*' 2>/dev/null || true
    # aapt (v1) does not accept two aapt2-era constructs found in AAR values: rewrite them
    #  <id name="x"/>                      -> <item type="id" name="x"/>
    #  <attr format=".." name="android:x"/> inside declare-styleable -> drop the format
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' {} +
    fi
  fi
done

res_args=(-S "$BASE/src/main/res")
declare -A seen=()
pkgs=()
while IFS= read -r m; do
  d=$(dirname "$m")
  pkg=$(tr '\n' ' ' < "$m" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -n "$pkg" ] && [ -z "${seen[$pkg]:-}" ] && [ "$pkg" != "$APP_PKG" ]; then seen[$pkg]=1; pkgs+=("$pkg"); fi
  # legacy support-library AARs (pulled in by pre-AndroidX libs such as bga-banner 2.1.7) duplicate
  # androidx.core's resources with other formats: use their classes only; their R classes are still
  # generated (--extra-packages) from the androidx resources of the same names.
  case "$(basename "$d")" in com.android.support.*|android.arch.*) use_res=0 ;; *) use_res=1 ;; esac
  if [ $use_res = 1 ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$CLS" -x 'META-INF/*' 2>/dev/null; fi
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$CLS" -x 'META-INF/*' 2>/dev/null; done
done < <(find "$AARS" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)

# aapt (v1) rejects forward references to ids (@id/x before @+id/x is seen); aapt2 does not.
# Declare every id used anywhere up front in a generated values file.
IDS=$OUT/aapt-ids/res/values
mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do grep -rhoE '@\+?id/[A-Za-z0-9_]+' "${res_args[$i]}" || true; done \
    | sed -E 's#@\+?id/##' | sort -u | sed -E 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/ids.xml"
"${JAVA_HOME:+$JAVA_HOME/bin/}java" "$(dirname "$0")/UndeclaredAttrs.java" $(for ((i = 1; i < ${#res_args[@]}; i += 2)); do echo "${res_args[$i]}"; done) > "$IDS/attrs.xml"
nlib=$(( ${#res_args[@]} / 2 - 1 ))
res_args+=(-S "$OUT/aapt-ids/res")

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -A "$BASE/src/main/assets" "${res_args[@]}" \
  -I "$FW" --extra-packages "$extra" \
  -J "$GEN" -F "$OUT/resources.ap_"
# aapt also writes Manifest.java for the declared JPUSH_MESSAGE permission; the app keeps its own
rm -f "$GEN/$(echo "$APP_PKG" | tr . /)/Manifest.java"

mkdir -p "$CLS/com/android/tools"
cat > "$CLS/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
P
echo "android-res: ${#pkgs[@]} library packages, $nlib library res dirs -> $OUT/resources.ap_"
