#!/usr/bin/env bash
# Run by mvn (generate-sources) after the AARs are copied to target/aar: puts each library's classes
# where javac and surefire find them, links the app's resources with the libraries' through Debian's
# aapt, and writes R.java for the app and every library package.
set -euo pipefail
target=$1
libs=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  # androidx.test (Robolectric's) is for the tests alone.
  classes=$target/classes
  [[ $(basename "$aar") == androidx.test.* ]] && classes=$target/test-classes
  [ -f "$dir/classes.jar" ] && mkdir -p "$classes" && unzip -qo "$dir/classes.jar" -d "$classes"
  [ -d "$dir/res" ] && libs+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
