#!/usr/bin/env bash
# Makes, if missing, the stand-in server's TLS key (target/standin/server.p12, password "standin"),
# its certificate (server.pem, for curl --cacert) and a JKS truststore holding it (trust.jks, password
# "changeit") for the app's JVM (-Djavax.net.ssl.trustStore), and fetches the S3 stand-in that CloudStandIn
# starts beside itself (s3proxy.jar, s3proxy with its dependencies). Run from anywhere; paths are repo-relative.
set -euo pipefail
cd "$(dirname "$0")/../.."
d=target/standin
mkdir -p "$d"
if [ ! -f "$d/server.p12" ]; then
  rm -f "$d/trust.jks" "$d/server.pem"
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=CloudStandIn" \
    -ext "SAN=dns:api.example,dns:version-api.example,dns:alarm.example,dns:ddns.example,dns:service.example,dns:soap-service.example,dns:ydservice.example,dns:localhost,ip:127.0.0.1" \
    -storetype PKCS12 -keystore "$d/server.p12" -storepass standin -keypass standin >/dev/null 2>&1
fi
[ -f "$d/server.pem" ] || keytool -exportcert -rfc -alias standin -keystore "$d/server.p12" -storepass standin -file "$d/server.pem" >/dev/null 2>&1
[ -f "$d/trust.jks" ] || keytool -importcert -noprompt -alias standin -file "$d/server.pem" -storetype JKS \
  -keystore "$d/trust.jks" -storepass changeit >/dev/null 2>&1
[ -f "$d/s3proxy.jar" ] || mvn -B -q dependency:copy -Dartifact=org.gaul:s3proxy:2.6.0:jar:jar-with-dependencies \
  -DoutputDirectory="$d" -Dmdep.stripVersion=true -Dmdep.stripClassifier=true
