#!/usr/bin/env bash
# The start command: builds, starts the stand-in server (stubs/server) and runs Main under
# Robolectric (src/test/java/.../host/AppHost), which reads commands on standard input:
#   tap X Y | hold X Y MS | back | menu | wait MS | shot FILE.png | frame FILE.png |
#   broadcast ACTION [KEY=VALUE ...] | quit
set -e
cd "$(dirname "$0")/../.."
mvn -B -q -DskipTests process-test-classes dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt >&2 </dev/null
ip=${STANDIN_IP:-127.0.0.1}
sed "s/127.0.0.1/$ip/" stubs/hosts > target/hosts
jvm=(-Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native --add-opens java.base/java.io=ALL-UNNAMED -Djava.awt.headless=true
  -Djdk.net.hosts.file=target/hosts -Dstandin.ip=$ip -Dstandin.keystore=target/standin.p12
  -Djavax.net.ssl.trustStore=target/standin.p12 -Djavax.net.ssl.trustStorePassword=standin)
exec java "${jvm[@]}" -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/test-cp.txt)" \
  org.junit.runner.JUnitCore com.ixtenix.showmeyourtongue.AppHost
