#!/usr/bin/env bash
# Build step (run by Maven at generate-sources, from the project root):
#  1. mirrors src/main/java into target/generated-sources/app, less the first-commit files that
#     build/not-yet-built.txt names (those are not in the build yet);
#  2. unpacks each AAR: its classes.jar (and libs/*.jar) into target/classes (test AARs: target/test-classes);
#  3. runs Debian's aapt over src/main/res and every AAR's res/: R.java for the app and each library
#     package, and the resource package that Robolectric loads (target/resources.ap_), with src/main/assets.
set -euo pipefail
target=${1:-target}
root=$(pwd)

# 1. sources in the build
app="$target/generated-sources/app"
rm -rf "$app"; mkdir -p "$app"
( cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort ) > "$target/all-sources.txt"
sed -e 's|^src/main/java/||' -e '/^#/d' -e '/^$/d' build/not-yet-built.txt | sort > "$target/out-sources.txt"
comm -23 "$target/all-sources.txt" "$target/out-sources.txt" > "$target/in-sources.txt"
if [ -s "$target/in-sources.txt" ]; then tar -C src/main/java -cf - -T "$target/in-sources.txt" | tar -C "$app" -xf -; fi

# 2. AARs
unpack() { # $1 dir of .aar files, $2 where classes go
  local dir=$1 out=$2 aar name
  mkdir -p "$out"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    if [ ! -d "$target/aar/x/$name" ]; then
      mkdir -p "$target/aar/x/$name"
      unzip -q -o "$aar" -d "$target/aar/x/$name"
      # aapt v1 refuses <id name="x"/> in values: write it as <item type="id" .../>
      if [ -d "$target/aar/x/$name/res" ]; then
        { grep -rl '<id name=' "$target/aar/x/$name/res" || true; } | xargs -r sed -i 's|<id name=\("[^"]*"\)\s*/>|<item type="id" name=\1/>|g'
      fi
    fi
    for j in "$target/aar/x/$name"/classes.jar "$target/aar/x/$name"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
    echo "$name" >> "$target/aar/$(basename "$dir").list"
  done
}
rm -f "$target"/aar/*.list
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

# 3. resources
res_args=(-S src/main/res)
pkgs=(com.melrenia.zhbraceletsdk)
while read -r name; do
  d="$target/aar/x/$name"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < "$target/aar/main.list"
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
