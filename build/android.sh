#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# target/aar-main and target/aar-test, puts their classes on the class paths, makes R with aapt,
# writes Robolectric's test_config.properties and the ad-config stand-in's key store.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res); pkgs=()
for scope in main test; do
  for aar in $T/aar-$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar); out=$T/classes; [ $scope = test ] && out=$T/test-classes
    rm -rf "$d"; unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d $out -x 'META-INF/*'; done
    [ $scope = test ] && continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    # support-compat's attrs clash with androidx core's; its R is still made from the merged table.
    [ -d "$d/res" ] && [[ $d != *support-compat* ]] && res+=(-S "$d/res")
  done
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.welrovan.myapplication
P
[ -e $T/adconfig.p12 ] || keytool -genkeypair -alias adconfig -keyalg RSA -keystore $T/adconfig.p12 -storetype PKCS12 \
  -storepass changeit -keypass changeit -dname CN=adconfig.example -ext SAN=dns:adconfig.example -validity 3650 2>/dev/null
