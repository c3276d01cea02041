#!/bin/bash
# Called by Maven (pom.xml) before compiling: unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aar, puts their classes on the class
# path (target/classes), compiles the app's and the libraries' resources with
# Debian's aapt into R.java files and target/resources.ap_, and writes the
# files that point Robolectric at them. $1 is the local Maven repository.
set -e
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-res" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
    d=$T/aar-res/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 reads neither <id name="x"/> nor a format on an android: attr.
        find "$d"/res/values* -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
    -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    --custom-package com.example.myrecepiesmaker -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.example.myrecepiesmaker
PROPS
ALL=org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
echo "org.robolectric\:android-all\:15-robolectric-14663667-2=$1/$ALL" > "$T/test-classes/robolectric-deps.properties"
