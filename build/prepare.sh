#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied, puts their
# classes on the class paths, makes R and target/resources.ap_ with Debian's aapt, and makes the
# backend stub's self-signed certificate (argument 1) for the host names in stubs/backend/hosts.
set -euo pipefail
cd "$(dirname "$0")/.."
keystore=$1
rm -rf target/aar
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
res=()
packages=()
for scope in main test; do
    out=target/classes
    [ "$scope" = test ] && out=target/test-classes
    for aar in target/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=target/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        if [ "$scope" = main ] && [ -s "$dir/R.txt" ]; then
            # The support library's resources clash with androidx's, which hold the same names:
            # its R classes are made from those.
            case "$(basename "$aar")" in
                com.android.support.*|android.arch.*) ;;
                *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
            esac
            package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            # androidx.cardview.R is given in src/main/java with its own numbers.
            [ "$package" != androidx.cardview ] && packages+=("$package")
        fi
    done
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
if [ ! -f "$keystore" ]; then
    names=$(grep -v localhost stubs/backend/hosts | tr ' ' '\n' | grep '\.' | grep -v '^127\.' | sed 's/^/dns:/' | paste -sd,)
    keytool -genkeypair -alias backend-stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore "$keystore" -storepass changeit -keypass changeit -dname CN=backend-stub -ext "SAN=$names"
fi
