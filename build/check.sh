#!/usr/bin/env bash
# Development aid: compiles the given source files/folders (plus a freshly made R) with javac against
# the project's class path, without pulling anything else in.  Usage: build/check.sh OUTDIR PATH...
# Needs one `mvn -q generate-sources` in the project first (dependencies fetched, AARs unpacked).
set -uo pipefail
cd "$(dirname "$0")/.."
out=$1; shift
[ -f target/cp.txt ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
if [ ! -d target/aar-classes ]; then mkdir -p target/aar-classes; for j in target/aars/*/classes.jar; do (cd target/aar-classes && unzip -qo "../../$j"); done; fi
mkdir -p "$out/classes" target/empty-src
bash build/aapt.sh target "$out" > "$out/aapt.log" 2>&1 || { echo "aapt failed:"; cat "$out/aapt.log"; exit 1; }
find "$@" "$out/generated-sources/r" -name '*.java' > "$out/files.txt"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -implicit:none -sourcepath target/empty-src \
  -cp "target/aar-classes:$(cat target/cp.txt)" -d "$out/classes" @"$out/files.txt" 2>&1 | grep -v '^warning: \[options\]\|^Note: \|^[0-9]* warnings\?$'
