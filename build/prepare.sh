#!/bin/bash
# Puts the AARs' classes on the class path, makes R (app and every library package) and the
# resource apk with aapt, and the stand-in server's TLS key and hosts file for the tests.
set -e
cd "$(dirname "$0")/.."
T=target
unpack() { # $1 aar folder, $2 classes folder
    for aar in "$T"/aars/$1/*.aar; do
        [ -e "$aar" ] || continue
        d="$T/aars/x/$(basename "$aar" .aar)"
        if [ ! -d "$d" ]; then
            mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        fi
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$jar" ] && { unzip -qo "$jar" -d "$2" || [ $? -eq 11 ]; }
        done
        echo "$d"
    done
}
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
unpack test "$T/test-classes" > /dev/null
LIBS=$(unpack main "$T/classes")

# AndroidX res that only repeats support 28's symbols is left out (aapt v1 refuses the repeats).
cat $(ls -d $LIBS | grep '/com.android.support' | sed 's#$#/R.txt#') 2>/dev/null | awk '{print $2, $3}' | sort -u > "$T/support-symbols"
RES=() PKGS=()
for d in $LIBS; do
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    [ -d "$d/res" ] || continue
    if [[ "$(basename "$d")" == androidx.* ]] && [ -s "$d/R.txt" ] &&
       [ -z "$(awk '{print $2, $3}' "$d/R.txt" | sort -u | comm -23 - "$T/support-symbols")" ]; then
        continue
    fi
    RES+=(-S "$d/res")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v '^$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/app.ap_" --extra-packages "$EXTRA"
# The app keeps its own Manifest class with the permission's name.
rm -f "$T/generated-sources/r/com/bellavik/minutriologa/Manifest.java"

# The stand-in Graph server speaks HTTPS as graph.localhost (see stubs/server).
echo "127.0.0.1 localhost graph.localhost" > "$T/stub-hosts"
[ -f "$T/stub.p12" ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=graph.localhost -ext SAN=dns:graph.localhost,dns:localhost -storetype PKCS12 \
    -keystore "$T/stub.p12" -storepass changeit -keypass changeit > /dev/null 2>&1
