#!/usr/bin/env bash
# run.sh MAINCLASS [ARGS...]: runs a class of the project on its classpath, with the SLP stand-in
# library on java.library.path. Build first: mvn -B install -DskipTests
H=$(cd "$(dirname "$0")" && pwd)
M2=${M2_REPO:-$HOME/.m2/repository}
CP=$H/002_cimom/target/classes:$H/001_ibm/target/classes:$H/stubs/target/classes
CP=$CP:$M2/xerces/xercesImpl/2.12.2/xercesImpl-2.12.2.jar:$M2/xml-apis/xml-apis/1.4.01/xml-apis-1.4.01.jar
exec java -Djava.library.path="$H/stubs/target/native" -cp "$CP" "$@"
