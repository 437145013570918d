#!/usr/bin/env bash
# Writes the catalog (make_catalog.py, from catalog.txt) where settings/FilePathProvider looks for
# it: the boot data folder under the ALLUSERSPROFILE setting. Off Windows the folder's backslashes
# are part of one file name, as the program makes them when no install folder is registered.
# Usage: src/main/catalog/install.sh ALLUSERSPROFILE_FOLDER   (then start with ALLUSERSPROFILE set to it)
set -e
cd "$(dirname "$0")"
mkdir -p "$1"
python3 make_catalog.py catalog.txt "$1\\\\BootData\\boot.bin"
