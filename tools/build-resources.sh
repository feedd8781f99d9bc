#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (from the project root):
#  1. copies src/main/java, less the files listed in not-built.txt, to target/app-src;
#     extracts each unpacked AAR's classes into target/classes;
#  2. compiles the app's and each unpacked AAR's res/ with aapt2 and links them against Debian's
#     framework-res.apk into target/app.ap_, writing R for the app and every other R package, compiled into target/classes;
#  3. hands the linked resources, manifest and assets to Robolectric through
#     com/android/tools/test_config.properties on the test class path.
set -euo pipefail
root=$(pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$root/src/main/AndroidManifest.xml

# 1. sources in the build
rm -rf "$target/app-src"
mkdir -p "$target"
cp -r src/main/java "$target/app-src"
{ grep -v '^\s*#' not-built.txt || true; } | awk 'NF {print $1}' | (cd "$target/app-src" && xargs -r rm -f)

# AARs copied by dependency:copy: unpack each once
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
  fi
done

# AAR classes join the compile and test class paths through target/classes, which starts empty so
# that no class of an earlier build stands in for a source that is no longer built
rm -rf "$target/classes"
mkdir -p "$target/classes"
for jar in "$target"/aars/*/classes.jar "$target"/aars/*/libs/*.jar; do
  case $jar in */monitor/*) continue ;; esac
  [ -f "$jar" ] || continue
  (cd "$target/classes" && unzip -qo "$jar" -x "META-INF/*" 2>/dev/null; unzip -qo "$jar" "META-INF/*.kotlin_module" 2>/dev/null || true)
done

# 2. resources
res=$target/res
rm -rf "$res" "$target/generated-sources/r"
mkdir -p "$res/compiled" "$target/generated-sources/r"
links=()
packages=(com.oblevel.sdk.news com.oblevel.update com.tallalix.updateself com.oblevel.lib.mlkit)
for aar in "$target"/aars/*/; do
  case $aar in */monitor/) continue ;; esac
  name=$(basename "$aar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  packages+=("$pkg")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    aapt2 compile --dir "$aar/res" -o "$res/compiled/$name.zip"
    links+=(-R "$res/compiled/$name.zip")
  fi
done
app_res=()
for dir in src/main/res stubs/res; do
  if [ -d "$dir" ]; then
    aapt2 compile --dir "$dir" -o "$res/compiled/app-$(echo "$dir" | tr / -).zip"
    app_res+=(-R "$res/compiled/app-$(echo "$dir" | tr / -).zip")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A "$root/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt2 link -I "$framework" --manifest "$manifest" "${links[@]}" "${app_res[@]}" --auto-add-overlay \
  --java "$target/generated-sources/r" --extra-packages "$extra" --stable-ids "$root/src/main/stable-ids.txt" \
  "${assets[@]}" -o "$target/app.ap_"
# R goes in as classes, so that neither compiler parses its sources
find "$target/generated-sources/r" -name R.java > "$res/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$target/classes" @"$res/r-sources.txt"

# 3. Robolectric's view of the linked app
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/app.ap_
android_merged_manifest=$manifest
android_merged_assets=$root/src/main/assets
android_custom_package=com.oblevel.browser
EOF
