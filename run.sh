#!/bin/bash
# Starts a MIDlet of this suite in MicroEmulator's phone window.
# Usage: ./run.sh [MIDlet class]   (default: com.velbetec.j2me.ext.siemens.sg75.TPJMidlet)
set -e
cd "$(dirname "$0")"
MIDLET=${1:-com.velbetec.j2me.ext.siemens.sg75.TPJMidlet}
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
# MicroEmulator's jars come before bluecove's on the classpath (see pom.xml).
exec java -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main \
  --rms file --appclassloader system --impl org.microemu.cldc.file.FileSystem "$MIDLET"
