#!/bin/sh
# Starts the chat client from the plugins folder that `mvn install` gathers in product/target/plugins.
#   ./run.sh [name] [-Dprop=value ...] [program arguments ...]
# name (default "client") gives the client its own run directory target/run/<name>, with its workspace (-data)
# and configuration area, so several clients can run side by side.
# -server starts the administrator variant. The configuration area is written afresh on every start, so a
# rebuilt jar is never hidden by a cached extension registry.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
PLUGINS=$HERE/product/target/plugins
NAME=client
if [ $# -gt 0 ] && [ "${1#-}" = "$1" ]; then NAME=$1; shift; fi
RUN=$HERE/target/run/$NAME
[ -f "$(ls "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar 2>/dev/null | head -n 1)" ] || {
  echo "no launcher in $PLUGINS: build first (mvn install)" >&2; exit 1; }
rm -rf "$RUN/configuration"; mkdir -p "$RUN/configuration"
bundles=
for jar in "$PLUGINS"/*.jar; do
  case "$(basename "$jar")" in
    org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-[0-9]*) continue ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) flag=@2:start ;;
    org.eclipse.core.runtime-*) flag=@start ;;
    *) flag= ;;
  esac
  bundles="$bundles${bundles:+,}reference:file:$jar$flag"
done
cat > "$RUN/configuration/config.ini" <<CONF
osgi.framework=file:$(ls "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar)
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.product=com.melvomex.chat.client.product
eclipse.application=com.melvomex.chat.client.application
CONF
JVM_ARGS=; while [ $# -gt 0 ] && [ "${1#-D}" != "$1" ]; do JVM_ARGS="$JVM_ARGS $1"; shift; done
exec java $JVM_ARGS -jar "$(ls "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar)" \
  -configuration "$RUN/configuration" -data "$RUN/workspace" -consoleLog -clearPersistedState "$@"
