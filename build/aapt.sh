#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, makes R (the app's and each
# library package's) and target/resources.ap_ with aapt, and puts the AAR classes on the class path.
set -euo pipefail
framework=$1
aar=target/aar
mkdir -p target/classes target/generated-sources/r
res=() pkgs=()
for f in "$aar"/*.aar; do
    d=${f%.aar}
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d target/classes
    done
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I "$framework" -F target/resources.ap_ -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
