# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# and makes R for the app and for each library package with Debian's aapt.
set -e
cd target
rm -rf classes test-classes aars gen
mkdir -p classes aars gen tmp
res=""
packages=""
for aar in aar/*.aar; do
    dir=aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    rm "$aar"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes; fi
    if [ -d "$dir/res" ]; then
        # aapt v1 takes ids only as <item type="id">
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res="$res -S $dir/res"
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -F app.ap_ -J gen --extra-packages "${packages#:}"
javac -nowarn -d classes $(find gen -name '*.java')
