#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into
# target/classes, res/ kept for aapt), then makes R.java and target/resources.ap_ with aapt.
set -euo pipefail
framework=$1
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$(realpath "../../../$aar")")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$out/classes" && jar xf "$(realpath "../../$dir/classes.jar")")
        fi
        # aapt 1 does not read the <id name="x"/> shorthand
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*/values*' -exec \
                sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]:-}")
# the host's manifest merger fills ${applicationId}; here the SDK's own package stands for it
package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
sed "s/\${applicationId}/$package/g" src/main/AndroidManifest.xml > "$out/AndroidManifest.xml"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    -M "$out/AndroidManifest.xml" -S src/main/res "${res_args[@]}" "${assets[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -I "$framework"
# the same resources for a game whose package names the YSDK build ("tencent", see ClusterSdk.isYsdk)
mkdir -p "$out/tencent"
sed "s/package=\"$package\"/package=\"com.tencent.clustersdk.example\"/" "$out/AndroidManifest.xml" > "$out/tencent/AndroidManifest.xml"
aapt package -f --auto-add-overlay -F "$out/tencent/resources.ap_" \
    -M "$out/tencent/AndroidManifest.xml" -S src/main/res "${res_args[@]}" "${assets[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -I "$framework"
