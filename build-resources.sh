#!/usr/bin/env bash
# Packages src/main/res, src/main/assets and the manifest with aapt, giving each resource the id that the
# committed R.java lists, and tells Robolectric where the package is. Run by Maven (generate-resources).
# Usage: build-resources.sh <framework-res.apk> <build directory>
set -euo pipefail
fw=$1; out=$(realpath -m "$2")
cd "$(dirname "$0")"
R=src/main/java/net/valmetec/SecureCallAndSMSPro/R.java
mkdir -p "$out/res-names" "$out/res-public/values" "$out/res-apk" src/main/assets
# 1. the names that res/ defines
aapt package -f -m -J "$out/res-names" -M src/main/AndroidManifest.xml -S src/main/res -I "$fw"
defined=$(awk '/static final class/{t=$5} /static final int/{sub(/=.*/,"",$5); print t"."$5}' \
	"$out/res-names/net/valmetec/SecureCallAndSMSPro/R.java" | sort -u)
# 2. the names that compiled main code uses must be defined (files excluded in pom.xml don't count)
excl=$(sed -n 's:.*<exclude>\(.*\)</exclude>.*:src/main/java/\1:p' pom.xml)
used=$(find src/main/java -name '*.java' ! -name R.java | grep -vxF -f <(echo "$excl"; echo /) \
	| xargs grep -hoE '(^|[^.A-Za-z0-9_])R\.[a-z]+\.[A-Za-z0-9_]+' | sed 's/^[^R]*R\.//' | sort -u)
missing=$(comm -23 <(echo "$used") <(echo "$defined") | grep . || true)
if [ -n "$missing" ]; then echo "main code uses resources that src/main/res does not define:"; echo "$missing"; exit 1; fi
# 3. public.xml: R.java's id for every defined name
awk -v defined="$(echo "$defined" | tr '\n' ' ')" 'BEGIN{n=split(defined,d," "); for(i=1;i<=n;i++) ok[d[i]]=1; print "<resources>"}
	/static final class/{t=$5}
	/static final int/{split($5,a,/[=;]/); if ((t"."a[1]) in ok) { if (t=="id") print "<item type=\"id\" name=\""a[1]"\"/>";
		print "<public type=\""t"\" name=\""a[1]"\" id=\""a[2]"\"/>" } }
	END{print "</resources>"}' "$R" > "$out/res-public/values/public.xml"
# 4. the package Robolectric loads
aapt package -f -M src/main/AndroidManifest.xml -S "$out/res-public" -S src/main/res --auto-add-overlay \
	-A src/main/assets -I "$fw" -F "$out/res-apk/resources.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/res-apk/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=net.valmetec.SecureCallAndSMSPro
PROPS
