#!/bin/sh
# Starts Debian's prosody in the foreground with prosody.cfg.lua (loopback, port XMPP_PORT of the app's
# settings) after registering every user of the backend replacement's users file (id / password) on "yiwu".
# Usage: stubs/xmpp/start.sh [users.json]   (PROSODY_DATA: storage folder, a new temporary one by default)
set -e
cd "$(dirname "$0")"
export PROSODY_DATA="${PROSODY_DATA:-$(mktemp -d)}"
export XMPP_PORT="${XMPP_PORT:-$(sed -n 's/^XMPP_PORT=//p' ../../src/main/assets/settings.properties)}"
jq -r '.[] | "\(.id) \(.password)"' "${1:-../server/data/users.json}" | while read -r id password; do
    prosodyctl --config "$PWD/prosody.cfg.lua" register "$id" yiwu "$password"
done
exec prosody --config "$PWD/prosody.cfg.lua" -F
