#!/usr/bin/env bash
# Quick compile check while bringing files into the build: copies the sources (less
# excluded-sources.txt), runs aapt, compiles the Kotlin files (errors printed, not fatal), then
# javac over every Java file, and prints the errors by file. Usage: build/check.sh <out dir> [grep filter]
# EXCLUDES=<file> uses another list of left-out files than excluded-sources.txt.
set -uo pipefail
cd "$(dirname "$0")/.."
out=${1:?out dir}; filter=${2:-}
mkdir -p "$out"
cp_file=$out/classpath.txt
if [ ! -s "$cp_file" ]; then
    mvn -o -q -f 001_com/pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath -Dmdep.outputFile="$cp_file" -Dbuild.dir="$out" >/dev/null
fi
mvn -o -q -f 001_com/pom.xml generate-sources -Dbuild.dir="$out" -Dexcludes.file="${EXCLUDES:-$PWD/excluded-sources.txt}" 2>&1 | grep -v '^\[0m' | tail -20
rm -rf "$out/classes"; mkdir -p "$out/classes"
if find "$out/src" -name '*.kt' | grep -q .; then
    mvn -B -o -q -f 001_com/pom.xml kotlin:compile@compile -Dbuild.dir="$out" 2>&1 | grep -E 'ERROR. /.*\.kt:\[' | sed "s#$out/src/##" > "$out/kotlin-errors.txt"
    echo "kotlin errors: $(wc -l < "$out/kotlin-errors.txt") (in $out/kotlin-errors.txt)"
fi
find "$out/src" "$out/generated-sources/r" -name '*.java' > "$out/files.txt"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -d "$out/classes" \
    -cp "$(cat "$cp_file"):$out/classes" @"$out/files.txt" > "$out/javac.txt" 2>&1
grep -E '\.java:[0-9]+: error' "$out/javac.txt" | sed "s#$out/src/##" > "$out/errors.txt"
echo "javac errors: $(wc -l < "$out/errors.txt") (full output in $out/javac.txt)"
if [ -n "$filter" ]; then grep -E "$filter" "$out/errors.txt"; fi
