#!/usr/bin/env bash
# Starts Resin 4.0.66 with the cif webapp on http://127.0.0.1:8080/ (builds first when needed).
# Only Resin's own jars are on the class path: the webapp's classes load from WEB-INF.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -d target/cif/WEB-INF ] || [ ! -f target/native/libencode.so ] || [ ! -f target/resin.classpath ]; then
  mvn -q -B package -DskipTests
fi
mkdir -p run/logs run/addata  # TimeRollFile2 does not create its folder
exec java -Dfile.encoding=UTF-8 -Djava.library.path=target/native -cp "$(cat target/resin.classpath)" \
  com.caucho.server.resin.Resin --conf conf/resin.xml --root-directory . console
