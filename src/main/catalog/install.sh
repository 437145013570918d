#!/usr/bin/env bash
# Writes the catalog (make_catalog.py, from catalog.txt) where settings/FilePathProvider looks for
# it: the boot data folder under the ALLUSERSPROFILE setting. Off Windows the folder's backslashes
# are part of one file name, as the program makes them when no install folder is registered.
# Usage: src/main/catalog/install.sh ALLUSERSPROFILE_FOLDER   (then start with ALLUSERSPROFILE set to it)
set -e
cd "$(dirname "$0")"
mkdir -p "$1"
DATA_FOLDER="$1" python3 make_catalog.py catalog.txt "$1\\\\BootData\\boot.bin"  # data "FILE" in the screens: FILE in this folder
# The simulation device's replies (settings/FilePathProvider file 2), and config 17 "Use hardware simulation" set in JRTK.properties.
cp simulation.txt "$1\\\\UserData\\Simulation\\simulation.txt"; c="$1\\\\AppData\\Configuration\\JRTK.properties"
grep -qs '^Use\\ hardware\\ simulation=' "$c" || echo 'Use\ hardware\ simulation=1' >> "$c"
grep -qs '^sFtpServer=' "$c" || echo 'sFtpServer=127.0.0.1' >> "$c"  # UploadManager's FTP server: this machine
echo '<log/>' > "$1\\\\PersistentData\\SummaryFilesUpload\\SessionLog.xml"  # an XML log for UploadManager to send (FilePathProvider directory 26)
cp StyleSheet.xslt "$1\\\\AppData\\StyleSheets\\StyleSheet.xslt"  # the XML report's stylesheet (FilePathProvider directory 20, the name XmlReport links)
# The JavaFX stylesheet (FilePathProvider file 29) that ReloadCSS loads: found under the backslash name, loaded from
# the URL FilePathProvider.toFileUrl makes of it, whose backslashes are slashes (real folders under the data folder).
cp JavaFXStyles.css "$1\\\\AppData\\StyleSheets\\JavaFXStyles.css"; mkdir -p "$1/AppData/StyleSheets"; cp JavaFXStyles.css "$1/AppData/StyleSheets/"
echo ':00000001FF' > "$1\\\\TempData\\Flash\\BL_Update.hex"  # the bootloader file FlashCwBootloader flashes (FilePathProvider file 78): an Intel HEX end-of-file record alone
echo '<html><body><h1>Demo report</h1><p>Engine: no fault codes stored.</p></body></html>' > "$1/report.html"  # the XHTML page the records screen's PDF step converts (records.txt)
python3 make_recording.py recording.txt "$1"  # the shipped recording: its session zip and summary file (LoadSessions, LoadPlaybackFile)
