#!/bin/bash
# Unpacks the AARs that Maven copied to $1/aars, puts their classes into $1/classes and runs
# Debian's aapt (framework $2) to make R.java (app + library packages) and the resource APK.
set -euo pipefail
T="$1"; FW="$2"; B="$(dirname "$T")"
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
RES=(-S "$B/src/main/res")
PKGS=()
for a in "$T"/aars/*.aar; do
  n="$(basename "$a" .aar)"; d="$T/aar/$n"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA="$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)"
echo "aapt: $(( ${#RES[@]} / 2 )) res dirs, extra packages: $EXTRA"
aapt package -f -m --auto-add-overlay \
  -J "$T/generated-sources/r" \
  -M "$B/src/main/AndroidManifest.xml" \
  "${RES[@]}" \
  -A "$B/src/main/assets" \
  -I "$FW" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$T/res.ap_"
