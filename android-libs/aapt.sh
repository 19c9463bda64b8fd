#!/bin/sh
# Runs in android-libs/target. Puts every AAR's classes (classes.jar and libs/*.jar) into classes/,
# then has aapt make R.java for the app, for the own and npm packages that read a generated R,
# and for every AAR, from src/main/res and the AARs' res, and the resource table (resources.ap_)
# that Robolectric loads. The old support library's resources are left out: androidx holds the same
# names, so its R classes are made from those.
set -e
root=$1
rm -rf classes aar-x generated-sources/r && mkdir -p classes aar-x generated-sources/r
res="-S $root/src/main/res -S $root/node_modules/react-native-youtube/android/src/main/res"
pkgs="com.cydara.bbcmembership:com.cydara.mediaplayer:com.drarevo.nativelistview:com.cydara.react.gocoder:com.cydara.thumbsanim.react:com.inprogress.reactnativeyoutube"
for f in aar/*.aar; do
  d=aar-x/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d classes
  done
  rm -rf classes/META-INF
  case $f in aar/com.android.support.*) ;; *) [ -d "$d/res" ] && res="$res -S $d/res" ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$root/src/main/AndroidManifest.xml" $res \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
