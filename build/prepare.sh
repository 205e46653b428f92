#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, compiles the resources with Debian's aapt (R.java and the
# resources file Robolectric reads) and lays out the sources to compile (all but the pom's excludes).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/aar"

unpack() {  # unpack <aar dir> <classes dir>
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
      # aapt v1 does not read some aapt2-era values
      for f in "$dir"/res/values*/*.xml; do
        [ -e "$f" ] || continue
        sed -i -E 's|<id name="([^"]*)"/>|<item type="id" name="\1"/>|g;
          s|(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"|\1|g;
          s|(<attr[^>]*) format="[^"]*"([^>]*name="android:[^"]*")|\1\2|g' "$f"
      done
    fi
    for jarfile in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -e "$jarfile" ]; then (cd "$2" && jar xf "$jarfile"); fi
    done
  done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

# resources: the app's first, so that it wins
args=(-S "$base/src/main/res")
packages=com.dordenia.common:com.zalnevan.feedback
for aar in "$target/aars"/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${args[@]}" --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"

# the sources to compile: src/main/java less the files the pom leaves out (build.excludes)
src="$target/src"
rm -rf "$src" && mkdir -p "$src"
excludes=$(sed -n '/<build.excludes>/,/<\/build.excludes>/p' "$base/pom.xml" | sed '1d;$d' | sed 's/^ *//')
# stubs/src: small stand-ins for outside code that no registry serves, compiled with the app
for root in "$base/src/main/java" "$base/stubs/src"; do
[ -d "$root" ] || continue
(cd "$root" && find . -type f \( -name '*.kt' -o -name '*.java' \)) | sed 's|^\./||' | while read -r f; do
  skip=
  while read -r pattern; do
    [ -n "$pattern" ] || continue
    case "$f" in $pattern) skip=1; break ;; esac
  done <<< "$excludes"
  [ -n "$skip" ] && continue
  mkdir -p "$src/$(dirname "$f")"
  ln -s "$root/$f" "$src/$f"
done
done
