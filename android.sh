#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path, makes R with aapt and tells Robolectric where the
# manifest and the resource apk are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/tmp $T/generated-sources/r $T/test-classes/com/android/tools

stamp=$T/android.stamp
if [ -f $stamp ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res src/main/assets $T/aars -newer $stamp | head -1)" ]; then
    exit 0
fi

res=() packages=()
for scope in main test; do
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    for aar in $T/aars/$scope/*.aar; do
        [ $scope = test ] && [ -f $T/aars/main/"$(basename "$aar")" ] && continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
        done
        [ $scope = main ] || continue
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
        # androidx resources clash with the support library's, which hold the same ones.
        case "$(basename "$dir")" in androidx.*) continue ;; esac
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
    done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zalmeza.cutecapture
EOF
touch $stamp
