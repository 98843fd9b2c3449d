#!/usr/bin/env bash
# Makes R.java for the app, for every package whose R the code imports and for each AAR's package,
# and the resource apk that Robolectric reads. Usage: aapt.sh <src/main> <unpacked aar dir> <gen dir> <apk>
set -euo pipefail
main=$1; aars=$2; gen=$3; apk=$4
code_packages="com.qualavel.entertainment:com.qualavel.typing:com.qualavel.adlib:com.brinotia.jb.hybrids:com.business:com.brinotia.inputmethod:com.brinotia.jb.makeexpression:common.support:com.account:com.fennetec:com.fennetec.extend:com.brinotia.jb.combusiness:com.yd.ydsdk:cn.selvidex.h5.cross2sdk"
res_args=()
extra=$code_packages
for d in "$aars"/*/; do
    [ -f "$d/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -d "$d/res" ]; then
        res_args+=(-S "$d/res")
        extra="$extra:$pkg"
    fi
done
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk" --extra-packages "$extra"
