#!/usr/bin/env bash
# Build steps Maven has no plugin for. Called by pom.xml with the build directory:
#   android.sh res  DIR   puts the AARs' classes on the class path and has aapt pack res/ and write R
#   android.sh keys DIR IP  makes the stand-in server's keystore and the hosts file that points www.server.example at IP
set -e
T=$2
case "$1" in
res)
  mkdir -p "$T/classes" "$T/generated-sources/aapt"
  for a in "$T"/aar/*.aar; do
    d=${a%.aar}
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  done
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    -S "$T/aar/core-1.0.0/res" -S "$T/aar/coordinatorlayout-1.0.0/res" \
    --extra-packages androidx.core:androidx.coordinatorlayout \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
  ;;
keys)
  echo "$3 www.server.example" > "$T/hosts"
  [ -f "$T/stub.p12" ] || keytool -genkeypair -keystore "$T/stub.p12" -storetype PKCS12 \
    -storepass changeit -keypass changeit -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=www.server.example" -ext "SAN=dns:www.server.example" 2>/dev/null
  ;;
esac
