#!/usr/bin/env bash
# Android resource + AAR step for the Maven build (run by maven-antrun-plugin in generate-sources).
#   $1 = ${project.basedir}   $2 = ${project.build.directory}
# Expects maven-dependency-plugin (copy-dependencies, includeTypes=aar, stripVersion) to have copied the .aar files to
#   target/aar/main-files/<artifactId>.aar   (compile+runtime scope)
#   target/aar/test-files/<artifactId>.aar   (test scope only)
# Does:
#   1. unzips every AAR's classes.jar (+ libs/*.jar) into target/classes resp. target/test-classes,
#      so kotlinc/javac/surefire see them (Maven never puts a .aar on a class path);
#   2. runs aapt (v1, Debian package 'aapt') over src/main/res + every AAR's res/, linking against
#      the API 29 framework-res.apk (Debian package 'android-framework-res'), producing
#      target/resources.ap_ (resources.arsc + binary manifest + res/) and R.java for the app and all libraries;
#   3. deletes from the generated R.java set every R.java that is committed under src/main/java
#      (those keep their fixed ids, which res/values/public.xml pins in the resource table).
#      aapt v1 always gives attr type id 0x01, so a committed R with attr ids 0x7f03xxxx (androidx/recyclerview/R.java)
#      or anim ids 0x7f01xxxx cannot be honoured: such an R.java must not be committed; aapt's generated one is used.
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?build dir}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=$OUT/generated-sources/aapt
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# ---- 0. unpack the .aar files copied by maven-dependency-plugin ----
for scope in main test; do
  rm -rf "$OUT/aar/$scope"; mkdir -p "$OUT/aar/$scope"
  for a in "$OUT/aar/$scope-files"/*.aar; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar)
    # the test copy holds every scope (excludeScope does not filter it): keep only test-only AARs
    [ "$scope" = test ] && [ -f "$OUT/aar/main-files/$n.aar" ] && continue
    unzip -qo "$a" -d "$OUT/aar/$scope/$n"
  done
done

# ---- 1. classes ----
extract() { # $1 = unpacked-aar root, $2 = destination class dir
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
  rm -rf "$2/META-INF/MANIFEST.MF" "$2/META-INF/versions" "$2/module-info.class"
  return 0
}
extract "$OUT/aar/main" "$OUT/classes"
extract "$OUT/aar/test" "$OUT/test-classes"

# ---- 2. aapt ----
# AAR res/ is written for aapt2; rewrite the aapt2-only forms aapt v1 rejects:
#   <id name="x"/>                         -> <item type="id" name="x"/>
#   <attr name="android:foo" format="..."/> -> <attr name="android:foo"/>  (v1: "already been defined")
find "$OUT"/aar/main/*/res -path '*/values*/*.xml' -print0 2>/dev/null | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e '/name="android:/ s/[[:space:]]format="[^"]*"//'
#   forward references "@id/x" in layouts etc. (v1: "No resource found") -> "@+id/x"
find "$OUT"/aar/main/*/res -name '*.xml' -not -path '*/values*' -print0 2>/dev/null | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$OUT"/aar/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "${d}res")
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.ai.xinghui' | paste -sd: -)
rm -rf "$GEN" "$OUT/aapt"; mkdir -p "$GEN" "$OUT/aapt"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -A "$BASE/src/main/assets" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  -F "$OUT/resources.ap_" \
  -P "$OUT/aapt/public.xml" \
  --output-text-symbols "$OUT/aapt" \
  --extra-packages "$extra"
{ set +x; } 2>/dev/null

# ---- 3. committed R.java files win ----
( cd "$BASE/src/main/java" && find . -name R.java ) | while read -r r; do
  rm -f "$GEN/$r"
done
echo "aapt: $(find "$GEN" -name R.java | wc -l) generated R.java files kept; $(( ${#res_args[@]} / 2 )) res dirs"
