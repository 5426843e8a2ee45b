#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the aars that copy-dependencies put in target/aars,
# puts their classes in target/classes, generates R with Debian's aapt (v1) from src/main/res and
# the libraries' res, and tells Robolectric where the resources and the manifest are.
set -euo pipefail
target=target
unpacked=$target/aars/unpacked
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=com.mivavex.scannerclientlib
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 reads neither <id name=".."/> nor a format on an android: attr inside a declare-styleable
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
            # ids that layouts use as @id/x before any @+id/x
            ids=$(grep -rhoE '@id/[A-Za-z0-9_]+' "$dir/res" | sed 's#@id/##' | sort -u || true)
            if [ -n "$ids" ]; then
                mkdir -p "$dir/res/values"
                { echo '<resources>'; for id in $ids; do echo "<item type=\"id\" name=\"$id\"/>"; done; echo '</resources>'; } > "$dir/res/values/zz_ids.xml"
            fi
        fi
    fi
    pkg=$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -n 1 | sed -E 's/package="([^"]+)"/\1/')
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        packages="$packages:$pkg"
        # the old support libraries' attrs clash with androidx's: their R classes come from the app's res
        case "$name" in com.android.support.*) ;; *) res_args+=(-S "$dir/res") ;; esac
    fi
done

# androidx.lifecycle.extensions.R is in src/main/java: not generated
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(pwd)/$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.iot.tech.afic
EOF

# the whole classpath, for javac or java by hand
echo "$(cat "$target/jars.txt"):$(pwd)/$target/classes" > "$target/cp.txt"
