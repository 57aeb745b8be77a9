#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin:copy-dependencies copied the AARs to target/aar-files/{main,test}.
#   1. lays the sources in the build out as links under target/src-main: src/main/java and
#      ../stubs, less each file or folder that build/not-in-build.txt names;
#   2. unzips every AAR and puts its classes.jar (+ libs/*.jar) into target/classes (test-only
#      AARs: target/test-classes), so that kotlinc, javac and surefire all see them;
#   3. copies each AAR's res/ to target/aar-res/<name>/ and rewrites the few AAPT2-only
#      constructs that aapt v1 rejects;
#   4. runs Debian's aapt (v1) once: app res first (wins), AAR res as overlays -> R.java for the
#      app package (ids kept by res/values/public.xml) and target/resources.apk for Robolectric;
#      every library package and every other own package gets an R whose nested classes extend
#      the app's, so that all share one id space.
# Usage: android.sh <target dir> <framework-res.apk> [own packages, ':' separated]
set -euo pipefail
T=${1:?target dir}
FW=${2:?framework-res.apk}
OWN=${3:-}
MANIFEST=src/main/AndroidManifest.xml
RES="$T/aar-res"
GEN="$T/generated-sources/r"
SRC="$T/src-main"

for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "$FW not found: apt-get install android-framework-res" >&2; exit 1; }

# ---- 1. sources in the build -------------------------------------------------------------
rm -rf "$SRC"; mkdir -p "$SRC"
sed 's/#.*//; s/[[:space:]]*$//; /^$/d' build/not-in-build.txt > "$T/not-in-build.lst"
for root in src/main/java ../stubs; do
  [ -d "$root" ] || continue
  pre=; [ "$root" = ../stubs ] && pre=stubs/
  abs=$(cd "$root" && pwd)
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') |
  awk -v pre="$pre" -v lst="$T/not-in-build.lst" 'FILENAME == lst { sub("/$", ""); out[$0]=1; next }
    { p = pre $0; skip = 0; n = split(p, a, "/"); q = "";
      for (i = 1; i <= n; i++) { q = (i == 1 ? a[i] : q "/" a[i]); if (q in out) { skip = 1; break } }
      if (!skip) print $0 }' "$T/not-in-build.lst" - |
  while read -r f; do
    mkdir -p "$SRC/${f%/*}"
    ln -s "$abs/$f" "$SRC/$f"
  done
done

# ---- 2. AARs -> classes ------------------------------------------------------------------
unpack() {  # <aar files dir> <unpack dir> <classes dir>
  local src=$1 dst=$2 classes=$3 f n
  mkdir -p "$dst" "$classes"
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    if [ ! -d "$dst/$n" ] || [ "$f" -nt "$dst/$n" ]; then
      rm -rf "$dst/$n"; mkdir -p "$dst/$n"
      unzip -q -o "$f" -d "$dst/$n"
    fi
    stamp="$classes/META-INF/aar-stamps/$n"
    [ -f "$stamp" ] && [ "$stamp" -nt "$f" ] && continue
    for j in "$dst/$n/classes.jar" "$dst/$n"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$classes"
    done
    mkdir -p "${stamp%/*}" && touch "$stamp"
  done
  rm -f "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class"
  return 0
}
unpack "$T/aar-files/main" "$T/aar/main" "$T/classes"
unpack "$T/aar-files/test" "$T/aar/test" "$T/test-classes"

# ---- 3. library resources ----------------------------------------------------------------
manifest_pkg() { tr '\n\r\t' '   ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'; }

rm -rf "$RES" "$GEN"
mkdir -p "$RES" "$GEN"
APP_PKG=$(manifest_pkg "$MANIFEST")
S_ARGS=(-S src/main/res)
PKGS=()
for d in $(ls -d "$T"/aar/main/*/ 2>/dev/null | sort); do
  d=${d%/}; n=$(basename "$d")
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(manifest_pkg "$d/AndroidManifest.xml")
  [ -n "$pkg" ] && PKGS+=("$pkg")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  case "$pkg" in
    # old support library: classes only; its attrs clash with androidx's. Its R is still made.
    android.support.*|android.arch.*) continue ;;
  esac
  cp -r "$d/res" "$RES/$n"
  rm -rf "$RES/$n"/*-v3[0-9]* "$RES/$n"/*-v[4-9][0-9]*
  find "$RES/$n" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"[[:space:]]*/>#<attr name="\1"/>#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  find "$RES/$n" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  S_ARGS+=(-S "$RES/$n")
done

# ---- 4. aapt -----------------------------------------------------------------------------
EXTRAS=$( { printf '%s\n' "${PKGS[@]}"; tr ':,' '\n\n' <<< "$OWN"; } | grep -v '^$' | grep -vxF "$APP_PKG" | sort -u )
A_ARGS=()
[ -d src/main/assets ] && A_ARGS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FW" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -J "$GEN" -F "$T/resources.apk"

APP_R="$GEN/${APP_PKG//.//}/R.java"
sed -i 's/public static final class /public static class /' "$APP_R"
TYPES=$(sed -n 's/^ *public static class \([A-Za-z_]*\) *{.*/\1/p' "$APP_R")
for pkg in $EXTRAS; do
  # an R that the first commit holds stays as it is
  [ -f "src/main/java/${pkg//.//}/R.java" ] && continue
  mkdir -p "$GEN/${pkg//.//}"
  {
    echo "package $pkg;"
    echo "/** Generated by build/android.sh: alias of $APP_PKG.R */"
    echo "public final class R {"
    echo "  private R() {}"
    for t in $TYPES; do echo "  public static class $t extends $APP_PKG.R.$t {}"; done
    echo "}"
  } > "$GEN/${pkg//.//}/R.java"
done
echo "android.sh: $(find "$SRC" -type l | wc -l) sources, $((${#S_ARGS[@]} / 2)) res dirs, R for $APP_PKG + $(wc -w <<< "$EXTRAS") packages -> $T/resources.apk"
