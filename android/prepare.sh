#!/bin/bash
# Readies the Android libraries that Maven has copied into TARGET/aar: their classes go into
# TARGET/classes, their res is mended where Debian's aapt (v1) can't read it, and aapt compiles it
# with the app's own res into the R classes and the resource APK that Robolectric loads.
# Usage: prepare.sh TARGET APP_MAIN_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1 main=$(realpath "$2") framework=$3
classes=$target/classes res=$target/res gen=$target/generated-sources/r
rm -rf "$res" "$gen"
mkdir -p "$classes" "$res" "$gen"

packages=com.seldenex.shared
resDirs=()
for file in "$target"/aar/*.aar; do
  name=$(basename "$file" .aar) aar=$target/aar/$(basename "$file" .aar)
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  # The .kotlin_module files stay: without them Kotlin can't see the libraries' top-level functions.
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  rm -rf "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class" "$classes/META-INF/versions"
  if [ -s "$aar/R.txt" ]; then
    package=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # navigation-common's R class is kept in the source tree as it is.
    [ "$package" != androidx.navigation.common ] && packages=$packages:$package
  fi
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  cp -r "$aar/res" "$res/$name"
  # aapt v1 knows neither API levels past 29 nor these newer forms.
  find "$res/$name" -mindepth 1 -maxdepth 1 -type d -regextype egrep -regex '.*-v([3-9][0-9])$' -exec rm -rf {} +
  find "$res/$name" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:(translation[XYZ])"\s*/>#<attr name="android:\1"/>#g' \
    -e '/android:lStar/d' {} +
  resDirs+=(-S "$res/$name")
done

# aapt's framework (API 29) knows no "specialUse" service type: only its copy goes without it.
sed 's/android:foregroundServiceType="specialUse"//' "$main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
mkdir -p "$classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$target/AndroidManifest.xml" -S "$main/res" "${resDirs[@]}" -I "$framework" \
  -J "$gen" --custom-package app --extra-packages "$packages" \
  -F "$target/resources.ap_"

# The lStar lines left core's styleable ColorStateListItem without android:lStar (API 31), which
# core's code reads: it goes back into each R class, in id order.
python3 - "$gen" <<'PY'
import glob, re, sys
lstar = 0x01010647
for path in glob.glob(sys.argv[1] + "/**/R.java", recursive=True):
    text = open(path).read()
    array = re.search(r"int\[\] ColorStateListItem = \{([^}]*)\}", text)
    if not array:
        continue
    ids = [int(i, 16) for i in re.findall(r"0x[0-9a-f]+", array.group(1))]
    pos = sum(1 for i in ids if i < lstar)
    ids.insert(pos, lstar)
    text = text[:array.start(1)] + " " + ", ".join("0x%08x" % i for i in ids) + " " + text[array.end(1):]
    text = re.sub(r"(int ColorStateListItem_\w+ = )(\d+);", lambda m: m.group(1) + str(int(m.group(2)) + (int(m.group(2)) >= pos)) + ";", text)
    text = text.replace("public static final int ColorStateListItem_alpha", "public static final int ColorStateListItem_android_lStar = %d;\n        public static final int ColorStateListItem_alpha" % pos, 1)
    open(path, "w").write(text)
PY

cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=app
PROPS
