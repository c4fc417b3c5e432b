#!/usr/bin/env bash
# aapt.sh AAR_DIR TARGET_DIR SRC_MAIN APP_PACKAGE FRAMEWORK_APK
# Compiles app + library resources with Debian's aapt (framework-res API 29) into TARGET/resources.ap_ (for Robolectric's
# binary resources mode) and generates R.java for every library package (--extra-packages) into
# TARGET/generated-sources/aapt. The app's own R.java is hand-written (IDs pinned by res/values/public.xml), so the
# generated one is deleted. Library AARs are read from AAR_DIR (the androidx module's copy-dependencies).
set -euo pipefail
AARS=$1; T=$2; MAIN=$3; APP_PKG=$4; FRAMEWORK=$5
X=$T/aar/x; RES=$T/aar/res; GEN=$T/generated-sources/aapt
rm -rf "$X" "$RES" "$GEN"; mkdir -p "$X" "$RES" "$GEN"
S_ARGS=(); PKGS=()
for aar in "$AARS"/*.aar; do
  n=$(basename "$aar" .aar)
  unzip -q -o "$aar" 'AndroidManifest.xml' 'res/*' -d "$X/$n" 2>/dev/null || true
  [ -f "$X/$n/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$X/$n/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  [ -d "$X/$n/res" ] || continue
  cp -r "$X/$n/res" "$RES/$n"
  # (not needed for this library set: only material3's values-v30 holds an integer aapt accepts. If a future library
  #  ships -v31+ folders using API-31+ android: attributes, drop folders whose -vNN is > MAX_API here.)
  S_ARGS+=(-S "$RES/$n")
done
# aapt1 vs. aapt2-era library values:
#  - <id name="x"/> shorthand is aapt2-only -> <item type="id" name="x"/>
#  - android:lStar (API 31) is unknown to the API 29 framework -> drop those lines
find "$RES" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e '/android:lStar/d'
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$MAIN/res" "${S_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$T/resources.ap_"
rm -f "$GEN/${APP_PKG//.//}/R.java"
echo "aapt.sh: ${#PKGS[@]} library R packages, $(( ${#S_ARGS[@]} / 2 )) library res dirs -> $T/resources.ap_"
