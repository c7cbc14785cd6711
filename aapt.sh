#!/bin/bash
# Links src/main/res with the AARs' resources (Debian's aapt): R for com.dravivio.pet and the
# libraries, one resource apk per variant, and the Robolectric config that points at each.
set -e
T=$PWD/target; mkdir -p $T/aar; FW=/usr/share/android-framework-res/framework-res.apk
RES=(-S src/main/res); PKGS=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar); rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] && RES+=(-S $d/res)
  [ -s $d/R.txt ] && PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
X=(--auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I $FW --extra-packages $(IFS=:; echo "${PKGS[*]}"))
mkdir -p $T/aapt $T/jdh $T/test-classes/com/android/tools
aapt package -f -m "${X[@]}" -J $T/aapt -F $T/resources.ap_
aapt package -f "${X[@]}" --rename-manifest-package com.tomome.jdh.ticket -F $T/jdh/resources.ap_
sed 's/package="com.dravivio.pet"/package="com.tomome.jdh.ticket"/' src/main/AndroidManifest.xml > $T/jdh/AndroidManifest.xml
for v in "" _jdh; do
  m=$PWD/src/main/AndroidManifest.xml; r=$T/resources.ap_
  [ -n "$v" ] && m=$T/jdh/AndroidManifest.xml && r=$T/jdh/resources.ap_
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' $m $r > $T/test-classes/com/android/tools/test_config$v.properties
done
