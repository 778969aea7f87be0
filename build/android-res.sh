#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aar/{main,test}, puts their classes on the class path, makes R.java and the resource APK
# with Debian's aapt, and writes the config that points Robolectric at them.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = main or test, $2 = the classes folder
    mkdir -p "$2"
    for aar in "$target/aar/$1"/*.aar; do
        dir="$target/aar/x/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        # androidx.core also ships android/support classes unlike support-compat's: skip those.
        case "$dir" in *androidx.core*) continue ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
        done
    done
    for jar in "$target"/aar/x/androidx.core*/classes.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 'android/support/*'
    done
    return 0
}
unpack main "$target/classes"
unpack test "$target/test-classes"

res=() assets=() packages=()
for aar in "$target"/aar/main/*.aar; do
    dir="$target/aar/x/$(basename "$aar" .aar)"
    case "$dir" in *androidx.core*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;; esac
    [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I "$framework" -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$target/resources.ap_
android_custom_package=com.lornelix
EOF
