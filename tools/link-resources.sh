#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): puts the AARs' classes on the class paths,
# links the app's, the stand-ins' and the AARs' resources with Debian's aapt into the resource apk
# and R classes, and writes Robolectric's test_config.properties. Argument: the target folder.
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aar
rm -rf "$aars" "$target/res" "$target/generated-sources/r"
mkdir -p "$aars" "$target/res" "$target/generated-sources/r" "$target/classes" "$target/test-classes"

# Unzips an AAR and its jars into the given classes folder.
unpack() {
  local aar=$1 classes=$2 dir=$aars/$(basename "$1" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [[ -f $jar ]]; then unzip -qo "$jar" -d "$classes"; fi
  done
}
res_args=() packages=()
for aar in "$target"/aars/main/*.aar; do
  unpack "$aar" "$target/classes"
  dir=$aars/$(basename "$aar" .aar)
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    # aapt v1 reads neither <id name=".."/> nor a format on a framework attribute.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    res_args+=(-S "$dir/res")
  fi
done
for aar in "$target"/aars/test/*.aar; do
  if [[ ! -f $target/aars/main/$(basename "$aar") ]]; then unpack "$aar" "$target/test-classes"; fi
done

# aapt v1 knows no res/navigation folder: each graph goes to xml/ and is declared as a navigation.
stage() {
  local from=$1 to=$target/res/$2
  cp -r "$from" "$to"
  if [[ -d $to/navigation ]]; then
    mkdir -p "$to/xml" "$to/values"
    { echo '<resources>'
      for graph in "$to"/navigation/*.xml; do
        name=$(basename "$graph" .xml)
        mv "$graph" "$to/xml/$name.xml"
        echo "  <item type=\"navigation\" name=\"$name\">@xml/$name</item>"
      done
      echo '</resources>'; } > "$to/values/navigation.xml"
    rmdir "$to/navigation"
  fi
}
stage src/main/res app
stage stubs/res library

extra=$(IFS=:; echo "com.briledor.android.library:${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S "$target/res/app" -S "$target/res/library" "${res_args[@]}" -I "$framework" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.briledor.android.gallery
PROPS
