#!/usr/bin/env bash
# Starts the replacement server (stubs/replacementserver) and then the program in the applet host
# stand-in (stubs/applethost). Build first with: mvn -q -B -DskipTests package
# Arguments "name=value" override applet parameters, e.g. stubs/run.sh EMBEDDED_APPLET=true.
# Stops the server when the program ends. Settings: stubs/server.properties, stubs/applet.properties.
set -e
cd "$(dirname "$0")/.."
CP="target/classes:target/lib/*"
PORT=$(sed -n 's/^port=//p' stubs/server.properties)
java -cp "$CP" replacementserver.ReplacementServer stubs/server.properties &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 50); do
    (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break
    sleep 0.2
done
java -Djava.security.manager=allow -DtrustedCertificate=target/sso-certificate.pem -cp "$CP" applethost.AppletHost stubs/applet.properties "$@"
