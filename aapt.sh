#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project directory, with the
# build directory (target) as its argument.
# In:  target/aar/*.aar       support-library AARs, copied there by maven-dependency-plugin
#      target/test-aar/*.aar  AARs that Robolectric needs at test time (androidx.test:monitor)
# Out: target/classes/        every AAR's classes.jar (and libs/*.jar) unpacked
#      target/test-classes/   the same for the test-time AARs
#      target/generated-sources/r/   R.java of the app and of each library package
#      target/resources.ap_   compiled resources and manifest: Robolectric's android_resource_apk
set -euo pipefail
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt.sh needs Debian's aapt and $FRAMEWORK: apt-get install aapt android-framework-res" >&2
  exit 1
fi
T=${1:-target}

unpack() { # $1 folder of .aar files, $2 where their classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack $T/aar $T/classes
if [ -d $T/test-aar ]; then unpack $T/test-aar $T/test-classes; fi

# The app's own res first (the first -S wins), then each library's res as an overlay.
res=(-S src/main/res)
packages=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J $T/generated-sources/r --extra-packages "$extra" \
  -F $T/resources.ap_
