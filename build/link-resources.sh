#!/usr/bin/env bash
# Run by Maven (pom.xml). Maven puts no AAR on a class path, so this unpacks the AARs it copied:
#   link-resources.sh TARGET FRAMEWORK_RES_APK  unpacks target/aars into target/classes and links the app's
#                                               resources with the AARs' through Debian's aapt
#   link-resources.sh TARGET test               unpacks target/test-aars into target/test-classes
set -euo pipefail
target=$1
if [ "$2" = test ]; then aars=$target/test-aars classes=$target/test-classes; else aars=$target/aars classes=$target/classes; fi
mkdir -p "$classes"
res=() packages=()
for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 refuses the short <id name="..."/> tag.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
[ "$2" = test ] && exit 0
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$2" -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$target/generated-sources/r" -F "$target/resources.ap_"
