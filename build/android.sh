#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class paths, res/ for aapt),
# then runs Debian's aapt over src/main/res: R.java into the compiled source copy, the packed
# resources and the test config that Robolectric reads.
set -euo pipefail
base=$1 target=$2
aars=$target/aar
out=$target/aar-unpacked
gen=$target/src
mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools"
# the project's own R packages (R.java goes into the compiled source copy)
extra=(com.quadarix.bobblesdk.core com.quadarix.bobblesdk.headcreation com.quadarix.bobblesdk.poptext
       com.xiaomi.miglobaladsdk com.appnext.core musicres res resources com.quadarix.smart_suggestions
       com.quadarix.bobblesdk.stories_ui com.quadarix.bobblesdk.content_suggestion
       com.quadarix.bobblesdk.content_core com.quadarix.bobblesdk.vertical_scrolling com.quadarix.bobblesdk.stories)
# the AARs' R packages: compiled here, apart, so that Kotlin sees no package split between
# sources and the AAR classes
aar_packages=()
res_dirs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # Debian's aapt (v1) reads the AndroidX values only after these three changes
      find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
        -e 's/<attr format="[^"]*" name="android:([A-Za-z]+)"/<attr name="android:\1"/g' \
        -e '/android:lStar/d' \
        -e 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g'
    fi
    touch "$dir/.done"
  fi
  case "$name" in
    monitor-*) classes_out=$target/test-classes ;;
    *) classes_out=$target/classes ;;
  esac
  if [ -f "$dir/classes.jar" ]; then
    # META-INF/*.kotlin_module stays: Kotlin finds the AARs' top-level functions through it
    unzip -qq -o "$dir/classes.jar" -d "$classes_out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && aar_packages+=("$pkg")
  fi
done
rm -rf "$target/r"; mkdir -p "$gen" "$target/r"
extra_packages=$(IFS=:; echo "${extra[*]}:${aar_packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_dirs[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/r" --extra-packages "$extra_packages" -F "$target/resources.ap_"
# android:lStar (API 31) is not in Debian's framework-res, so the sed above drops it from the
# ColorStateListItem styleable; AndroidX reads it by index (R.styleable.ColorStateListItem_android_lStar):
# put it back in each R, in id order (the attribute resolves against the SDK that the tests run)
python3 - "$target/r" <<'PY'
import os, re, sys
for d, _, fs in os.walk(sys.argv[1]):
    if 'R.java' not in fs: continue
    p = os.path.join(d, 'R.java'); s = open(p).read()
    m = re.search(r'public static final int\[\] ColorStateListItem = \{([^}]*)\}', s)
    if not m or 'ColorStateListItem_android_lStar' in s: continue
    ids = sorted([x.strip() for x in m.group(1).split(',') if x.strip()] + ['0x01010647'], key=lambda x: int(x, 16))
    k = ids.index('0x01010647')
    s = s[:m.start(1)] + ' ' + ', '.join(ids) + ' ' + s[m.end(1):]
    s = re.sub(r'(public static final int ColorStateListItem_\w+ = )(\d+)', lambda n: n.group(1) + str(int(n.group(2)) + (int(n.group(2)) >= k)), s)
    s = s.replace('public static final int ColorStateListItem_', 'public static final int ColorStateListItem_android_lStar = %d;\n        public static final int ColorStateListItem_' % k, 1)
    open(p, 'w').write(s)
PY
for pkg in com.lorlemex.keyboard "${extra[@]}"; do
  mkdir -p "$gen/${pkg//.//}"
  mv "$target/r/${pkg//.//}/R.java" "$gen/${pkg//.//}/R.java"
done
find "$target/r" -name R.java > "$target/r-files.txt"
javac -nowarn -encoding UTF-8 -d "$target/classes" @"$target/r-files.txt"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.lorlemex.keyboard
PROPS
