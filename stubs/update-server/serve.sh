#!/usr/bin/env bash
# Update server stand-in: builds target/www (launcher.jar from LauncherFrame.java, OpenLauncherLib's jar
# under Libs/, the index) and serves it on 127.0.0.1, on the port given (8080 by default).
set -e
cd "$(dirname "$0")"
rm -rf target
mkdir -p target/www/Libs
javac -d target/classes LauncherFrame.java
jar cf target/www/launcher.jar -C target/classes .
mvn -q dependency:copy -Dartifact=fr.flowarg:openlauncherlib:3.2.11 -DoutputDirectory=target/www/Libs
cd target/www
for f in launcher.jar Libs/*; do echo "$(md5sum < $f | cut -c1-32) $(stat -c %s $f) $f"; done > index
exec python3 -m http.server "${1:-8080}" --bind 127.0.0.1
