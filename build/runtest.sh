#!/usr/bin/env bash
# Development aid: compiles the given main and test sources with build/check.sh, then runs the named
# JUnit test classes under Robolectric, the way surefire would.
# Usage: build/runtest.sh OUTDIR "TestClass1 TestClass2" PATH...   (PATH: main and test sources)
set -uo pipefail
cd "$(dirname "$0")/.."
out=$1; tests=$2; shift 2
bash build/check.sh "$out" "$@" || true
mkdir -p "$out/classes/com/android/tools"
cat > "$out/classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$(pwd)/$out/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.dallavan.mhealthp.zhuhai
P
case "$out" in /*) sed -i "s|$(pwd)/$out|$out|" "$out/classes/com/android/tools/test_config.properties";; esac
cp -r src/test/resources/. "$out/classes/" 2>/dev/null
java -Drobolectric.usePreinstrumentedJars=false -cp "$out/classes:target/aar-classes:$(cat target/cp.txt)" org.junit.runner.JUnitCore $tests
