#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks the AARs' classes into target/classes and links
# their res, Capacitor's and the app's with Debian's aapt2 into target/app.apk, giving each resource the
# id that the committed R.java files name, and writes the libraries' R classes.
set -euo pipefail
T=target
CAP=node_modules/@capacitor/android/capacitor/src/main
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/flat $T/lstar $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/lstar/res/values $T/classes $T/generated-sources/r
cp $CAP/assets/native-bridge.js $T/assets/

packages=()
overlays=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
  # androidx.viewpager's R is committed; the others are generated here
  [ -s "$dir/R.txt" ] && [ "$package" != androidx.viewpager ] && packages+=("$package")
  if [ -d "$dir/res" ]; then
    aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip
    overlays+=(-R $T/flat/$name.zip)
  fi
done
aapt2 compile --dir $CAP/res -o $T/flat/capacitor.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip

# Debian's framework-res is API 29 and lacks android:attr/lStar (API 31), which androidx.core uses.
cat > $T/lstar/res/values/lstar.xml <<'EOF'
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>
EOF
echo '<manifest package="android"/>' > $T/lstar/AndroidManifest.xml
aapt2 compile --dir $T/lstar/res -o $T/lstar/res.zip
aapt2 link -o $T/lstar/lstar.apk --manifest $T/lstar/AndroidManifest.xml -I $FRAMEWORK $T/lstar/res.zip

# The committed R.java files name the ids: "com.pridevan.app:type/name = 0x7f..." (styles take '.' for '_').
awk '/ class [a-z]+ \{/ { type = $5 }
     type != "styleable" && /public static int [A-Za-z0-9_]+ = [0-9]+;/ {
       name = $4; if (type == "style") gsub("_", ".", name); sub(";", "", $6)
       printf "com.pridevan.app:%s/%s = 0x%08x\n", type, name, $6 }' \
  src/main/java/com/pridevan/app/R.java src/main/java/androidx/viewpager/R.java | sort -u > $T/stable-ids.txt

aapt2 link -o $T/app.apk --manifest src/main/AndroidManifest.xml -I $FRAMEWORK -I $T/lstar/lstar.apk \
  --auto-add-overlay --stable-ids $T/stable-ids.txt -A $T/assets \
  --java $T/generated-sources/r --custom-package com.getcapacitor.android \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  "${overlays[@]}" -R $T/flat/capacitor.zip -R $T/flat/app.zip
