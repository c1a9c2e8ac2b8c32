#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aars by the dependency plugin) into target/classes,
# links every res folder with aapt into R.java and target/resources.ap_, and writes Robolectric's
# test_config.properties. Run by the Maven build at generate-sources.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
aars="$target/aars"
work="$target/aar"
classes="$target/classes"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$work" "$classes/META-INF" "$gen"

res_args=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")
packages=(com.iot.iot360.res com.iot.iot360.media com.iot.iot360.news com.iot.iot360.setting com.iot.iot360.base com.iot.iot360.mine)

while IFS= read -r aar; do
    rel=${aar#"$aars"/}
    name=$(echo "${rel%.aar}" | tr '/' '_')
    dir="$work/$name"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d "$classes"
        # Several AARs ship a META-INF/core_release.kotlin_module: keep each under its own name.
        for module in "$classes"/META-INF/*.kotlin_module; do
            case "$module" in */aar_*|*'*'*) ;; *) mv "$module" "$classes/META-INF/aar_${name}_$(basename "$module")" ;; esac
        done
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    # support-v4 and android.arch redefine androidx.core's attributes: their R is made, their res left out.
    case "$rel" in com/android/support/*|android/arch/*) continue ;; esac
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither <id name=".."/> in values nor the API 31 attribute android:lStar.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e '/<attr name="android:lStar"\s*\/>/d' {} +
        res_args+=(-S "$dir/res")
    fi
done < <(find "$aars" -name '*.aar' | sort)

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.iot.iot360 | paste -sd:)
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar, whose attribute was dropped above.
find "$gen" -name R.java -exec sed -i \
    's/\(\s*\)public static final int ColorStateListItem_lStar=\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' {} +

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.iot.iot360
PROPS
