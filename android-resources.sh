#!/bin/bash
# Build step (run by Maven): unpacks the AndroidX/Material AARs into target/classes, makes R for the
# app and each library package plus the resources apk Robolectric loads, and the backend's certificate.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/aar-x $T/generated-sources/r $T/test-classes/com/android/tools
RES=() PKGS=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/resources.ap_
A=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$A/src/main/AndroidManifest.xml
android_merged_resources=$A/src/main/res
android_merged_assets=$A/src/main/assets
android_resource_apk=$A/$T/resources.ap_
android_custom_package=it.welbetor.shittagram
P
if [ ! -f $T/server.p12 ]; then
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=secure-server.example \
    -ext san=dns:secure-server.example,dns:app-server.example,dns:server.example,dns:api.example \
    -keystore $T/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
fi
