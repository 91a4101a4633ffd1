#!/bin/bash
# Starts the print service and Bluetooth printer stand-ins (stubs/hosts), then a MIDlet of this
# suite in MicroEmulator's phone window; the stand-ins stop when the window closes.
# The phone's storage and all outputs are in run/.
# Usage: ./run.sh [MIDlet class]   (default: com.velbetec.j2me.ext.siemens.sg75.TPJMidlet)
set -e
cd "$(dirname "$0")"
MIDLET=${1:-com.velbetec.j2me.ext.siemens.sg75.TPJMidlet}
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
# MicroEmulator's jars come before bluecove's on the classpath (see pom.xml).
CP="target/classes:target/test-classes:$(cat target/classpath.txt)"

# Phone storage: each folder under filesystem/ is a root (c/ and e/ browsed; fs/ is the EFS root).
RUN=$PWD/run
FS=$RUN/.microemulator/filesystem
mkdir -p "$FS/c/Documents/Letters" "$FS/c/Pictures" "$FS/e/Music" "$FS/e/Others" \
  "$FS/fs/pictures" "$FS/fs/misc" "$FS/fs/brew/shared" "$FS/C:/Nokia/Images"
for f in c/Documents/Letters/letter.txt c/Documents/report.doc c/notes.txt e/Others/list.txt fs/misc/memo.txt; do
  [ -e "$FS/$f" ] || echo "Sample document $(basename "$f")" > "$FS/$f"
done

PIDS=
trap 'kill $PIDS 2>/dev/null' EXIT
# The Bluetooth printer stand-in also runs the BlueCove emulator's registry.
java -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistry=true -cp "$CP" standin.BluetoothPrinter \
  "$RUN/printer.out" &
PIDS="$PIDS $!"
# The print service stand-in writes the credentials file fs/brew/shared/mobilecb.dat.
rm -f "$FS/fs/brew/shared/mobilecb.dat"
java -Dprintservice.dir="$RUN/printservice" -Dprintservice.credentials="$FS/fs/brew/shared/mobilecb.dat" \
  -Dprintservice.httpsPort=18443 -Dprintservice.httpPort=18080 -Dprintservice.socketPort=14711 \
  -cp "$CP" standin.PrintService &
PIDS="$PIDS $!"
for i in $(seq 100); do [ -s "$FS/fs/brew/shared/mobilecb.dat" ] && break; sleep 0.2; done
sleep 1
echo "Bluetooth printer output: $RUN/printer.out"
echo "Print service log above; its server printer output: $RUN/printservice/server-printer.out"

# --rms file keeps the record stores between runs, under run/.
java -Duser.home="$RUN" -Ddevice.imei=35-209900-176148-1 \
  -Dcontents.efs.pictures=fs/pictures/ -Dcontents.efs.miscellaneous=fs/misc/ \
  -Djavax.net.ssl.trustStore="$RUN/printservice/printservice.p12" -Djavax.net.ssl.trustStorePassword=standin \
  -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost \
  -cp "$CP" org.microemu.app.Main \
  --rms file --appclassloader system --impl org.microemu.cldc.file.FileSystem "$MIDLET"
