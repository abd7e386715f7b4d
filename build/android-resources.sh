#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): puts each AAR's classes on the class path
# (target/classes) and has Debian's aapt make R and pack the resources, manifest and assets
# into target/resources.ap_, which Robolectric reads.
# Arguments: the AARs' class path (colon-separated), framework-res.apk.
set -euo pipefail
aars=$1
framework=$2
out=target
mkdir -p "$out/classes" "$out/aar" "$out/generated-sources/r"
res_args=()
packages=()
IFS=':' read -ra list <<< "$aars"
for aar in "${list[@]}"; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # Debian's aapt knows only the long form of an id resource.
        [ -d "$dir/res" ] && find "$dir/res" -path '*values*' -name '*.xml' \
            -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
        [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qqo "$jar" -d "$out/classes" -x 'META-INF/*'
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=':'; echo "${packages[*]:-}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I "$framework" \
    --custom-package com.example.ml_tool \
    ${extra:+--extra-packages "$extra"} \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_"
