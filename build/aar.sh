#!/bin/sh
# Run by Maven at generate-sources. Maven puts no AAR on a class path: this unpacks each AAR
# that copy-dependencies left in target/aar, puts its classes.jar and libs/*.jar into
# target/classes, and runs Debian's aapt once over the app's resources and the AARs' to make
# R (target/generated-sources/r) and target/resources.ap_ for Robolectric.
set -e
t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/generated-sources/r
res=""
pkgs=""
for a in $t/aar/*.aar; do
  n=$(basename "$a" .aar)
  d=$t/aar-x/$n
  unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $t/classes; fi
  done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  case ":$pkgs:" in *":$p:"*) ;; *) pkgs="$pkgs:$p" ;; esac
  # The androidx AARs other than leanback repeat the support library's attributes in a
  # form that aapt refuses: their packages get an R, their res folders stay out.
  case "$n" in
    androidx.leanback.*) res="$res -S $d/res" ;;
    androidx.*) ;;
    *) if [ -d "$d/res" ]; then res="$res -S $d/res"; fi ;;
  esac
done
assets=""
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  --extra-packages "com.dalnefen.billing$pkgs" $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
