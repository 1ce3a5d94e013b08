#!/usr/bin/env bash
# Called by Maven (generate-sources). Unpacks the AARs that copy-dependencies put in target/aars,
# puts their classes into target/classes, compiles src/main/res with the libraries' res/ through
# Debian's aapt (R classes for the library packages; the app's R is the committed R.java) and
# writes the test_config.properties through which Robolectric finds the compiled resources.
set -euo pipefail
cd "$(dirname "$0")"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res_dirs=() packages=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 reads neither <id name=".."/> nor forward @id references in library res.
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
            # Material's time picker lays out with ConstraintLayout, which the app does not take.
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/app:\(layout_constraint\|barrier\|constraint_\)[A-Za-z_]*="[^"]*"//g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
    fi
done

# Robolectric's own AARs (androidx.test) go onto the test class path only.
for aar in "$t"/test-aars/*.aar; do
    unzip -q -o -p "$aar" classes.jar > "$t/$(basename "$aar" .aar).jar"
    unzip -q -o "$t/$(basename "$aar" .aar).jar" -d "$t/test-classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
done

gen="$t/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors --non-constant-id \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_dirs[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$t/resources.ap_" -J "$gen"
rm -f "$gen/br/com/garvelor/lannenor/R.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=br.com.garvelor.lannenor
EOF
