#!/usr/bin/env bash
# Puts the AARs' classes on the class path (the support library's into target/classes, the test
# ones into target/test-classes) and links the app's and the libraries' resources with aapt:
# R.java for each package, and target/resources.ap_ that Robolectric loads.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
res=(-S src/main/res) pkgs=()
for a in $T/aar/*.aar $T/aar-test/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  case "$a" in $T/aar-test/*) out=$T/test-classes;; *) out=$T/classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
  if [ -d "$d/res" ] && [ "$out" = $T/classes ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra:com.dalneno.corelib:com.dalneno.lib_foregroundpaper:cn.com.nd.s:video.plugin.felink.com.lib_videodetail" -F $T/resources.ap_
