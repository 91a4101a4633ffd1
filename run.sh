#!/bin/bash
# Starts a MIDlet of this suite in MicroEmulator's phone window, with the phone's storage in run/.
# Usage: ./run.sh [MIDlet class]   (default: com.velbetec.j2me.ext.siemens.sg75.TPJMidlet)
set -e
cd "$(dirname "$0")"
MIDLET=${1:-com.velbetec.j2me.ext.siemens.sg75.TPJMidlet}
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt

# Phone storage: each folder under filesystem/ is a root (c/ and e/ browsed; fs/ is the EFS root).
RUN=$PWD/run
FS=$RUN/.microemulator/filesystem
mkdir -p "$FS/c/Documents/Letters" "$FS/c/Pictures" "$FS/e/Music" "$FS/e/Others" \
  "$FS/fs/pictures" "$FS/fs/misc" "$FS/fs/brew/shared"
for f in c/Documents/Letters/letter.txt c/Documents/report.doc c/notes.txt e/Others/list.txt fs/misc/memo.txt; do
  [ -e "$FS/$f" ] || echo "Sample document $(basename "$f")" > "$FS/$f"
done

# MicroEmulator's jars come before bluecove's on the classpath (see pom.xml).
# --rms file keeps the record stores between runs, under run/.
exec java -Duser.home="$RUN" -Ddevice.imei=35-209900-176148-1 \
  -Dcontents.efs.pictures=fs/pictures/ -Dcontents.efs.miscellaneous=fs/misc/ \
  -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main \
  --rms file --appclassloader system --impl org.microemu.cldc.file.FileSystem "$MIDLET"
