#!/usr/bin/env bash
# Builds the native stand-in (windows_libraries.c, see its header) and puts a copy under every
# library file name that settings/FilePathProvider lists, in the install folder it computes from the
# ProgramFiles setting. Off Windows the backslashes of that folder are part of one file name.
# Usage: stubs/native/install.sh PROGRAM_FILES_FOLDER   (then start with ProgramFiles set to it)
set -e
cd "$(dirname "$0")/../.."
PROVIDER=src/main/java/com/Dalrarel/settings/FilePathProvider.java
PRODUCT=$(grep 'String rootPath =' $PROVIDER | grep -o '"DALRAREL[^"]*"' | tr -d '"' | sed 's/\\\\/\\/g')
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$1" target
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o target/windows_libraries.so stubs/native/windows_libraries.c
for NAME in $(grep -o '"[A-Za-z0-9_]*\.dll"' $PROVIDER | tr -d '"' | sort -u); do
	cp target/windows_libraries.so "$1\\$PRODUCT\\$NAME"
done
