#!/bin/bash
# Run by the build with the AARs: their classes go to target/classes; aapt makes R and the apk that Robolectric reads.
set -e
cd target
rm -rf aar gen && mkdir -p aar gen test-classes/com/android/tools
res=() packages=() n=0
for a in "$@"; do
    d=aar/$((n++))
    unzip -qo "$a" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
    # aapt rejects androidx res, which repeat the support library's: their R alone is made
    [[ "$a" == */androidx/* || ! -d "$d/res" ]] || res+=(-S "$d/res")
done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -I /usr/share/android-framework-res/framework-res.apk -F app.apk -m -J gen
echo "android_resource_apk=$PWD/app.apk" > test-classes/com/android/tools/test_config.properties
