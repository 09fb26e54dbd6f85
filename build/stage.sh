#!/usr/bin/env bash
# Copies the app's sources (src/main/java) into target/staged-src, less the files listed in
# build/not-yet.txt (the first commit's files that do not compile yet; one path a line, relative
# to src/main/java/ru/rallator/procoins/app/). Kotlin's Maven plugin has no per-file excludes.
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}"
APP=ru/rallator/procoins/app
OUT=$TARGET/staged-src
rm -rf "$OUT" "$TARGET/classes/ru"; mkdir -p "$OUT"  # no stale app classes from an earlier list
cp -r "$BASEDIR/src/main/java/." "$OUT/"
while IFS= read -r f; do
  f=${f%%#*}; f=${f%"${f##*[![:space:]]}"}
  [ -n "$f" ] && rm -f "$OUT/$APP/$f"
done < "$BASEDIR/build/not-yet.txt"
echo "staged $(find "$OUT" -name '*.java' -o -name '*.kt' | wc -l) source files"
