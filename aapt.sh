#!/bin/bash
# Unpacks the AARs (classes into target/classes), links the app's resources with theirs under
# Debian's aapt into target/res.apk, makes each R in target/gen and points Robolectric at them.
set -e
t=$PWD/target
res=()
pk=()
for a in $t/aar/*.aar; do
	d=${a%.aar}
	rm -rf $d && unzip -qo $a -d $d
	[ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'
	pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
	[ -d $d/res ] || continue
	sed -i 's/<id name=/<item type="id" name=/' $d/res/values/values.xml 2>/dev/null || true
	res+=(-S $d/res)
done
mkdir -p $t/gen $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	--extra-packages $(IFS=:; echo "${pk[*]}") -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/res.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.pelvivia.rambooster\n' \
	$PWD/src/main/AndroidManifest.xml $t/res.apk > $t/test-classes/com/android/tools/test_config.properties
