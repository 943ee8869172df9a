#!/bin/sh
# Android build step for Maven without the SDK (run by exec-maven-plugin at generate-sources,
# after maven-dependency-plugin copied every AAR, in repository layout, to target/aars).
#  1. unpacks each AAR into target/unpacked-libs/<group initials>_<artifactId>_<version>/, the
#     folder whose classes.jar (and libs/*.jar) android-maven-plugin's lifecycle participant has
#     put on the class path as an empty placeholder;
#  2. runs Debian's aapt over src/main/res plus every AAR's res/: R.java for the app package and
#     for every library package (same ids), and the resource APK target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric.
# Usage: android-res.sh <basedir> <app package> [groups whose res/ is left out, e.g. com.android.support]
# (res/ left out: their classes still get an R class, generated from the resources of the rest)
set -eu
B=$(cd "${1:-.}" && pwd)
APP_PKG=$2
SKIP=$(echo "${3:-}" | tr '.,' '/ ')
T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

GEN=$T/generated-sources/r CFG=$T/generated-test-resources/com/android/tools
rm -rf "$GEN"; mkdir -p "$GEN" "$CFG"

set --                     # aapt -S arguments: the app's res first (it wins), then the libraries
[ -d "$B/src/main/res" ] && set -- -S "$B/src/main/res"
PKGS=""
for aar in $(cd "$T/aars" 2>/dev/null && find . -name '*.aar' | sort); do
  rel=${aar#./}; vdir=${rel%/*}; ver=${vdir##*/}; adir=${vdir%/*}; art=${adir##*/}; gdir=${adir%/*}
  ini=$(echo "$gdir" | tr '/' '\n' | cut -c1 | tr -d '\n')
  d=$T/unpacked-libs/${ini}_${art}_${ver}
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$T/aars/$rel" classes.jar libs AndroidManifest.xml res)
  [ -f "$d/classes.jar" ] || (cd "$d" && jar cf classes.jar -C "$d" AndroidManifest.xml)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # androidx.lifecycle.runtime.R is the first commit's own class (src/main/java): not generated twice
  case ":$PKGS:$APP_PKG:androidx.lifecycle.runtime:" in *":$p:"*) ;; *) PKGS=${PKGS:+$PKGS:}$p ;; esac
  skip=no; for s in $SKIP; do case "$gdir/" in "$s"/*) skip=yes ;; esac; done
  [ $skip = no ] || continue
  # aapt2-era files that aapt 1 rejects: <id name=".."/> (write <item type="id" ../>), format= on
  # android: attrs re-declared in a styleable (drop it), forward references @id/x (write @+id/x)
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' {} +
  find "$d/res" ! -path '*/values*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  set -- "$@" -S "$d/res"
done
[ -d "$B/src/main/assets" ] && set -- "$@" -A "$B/src/main/assets"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  --custom-package "$APP_PKG" ${PKGS:+--extra-packages "$PKGS"} \
  -J "$GEN" -F "$T/resources.ap_" "$@"

cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
