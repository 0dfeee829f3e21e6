#!/usr/bin/env bash
# Starts the game under Robolectric with the server stand-in, then makes the ChannelSdk calls given
# as arguments, e.g.  ./start.sh channelLogin reportRoleInfo '{"roleId":"r1",...}'
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
printf '%s\n' "$@" > target/start-calls.txt
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dtest.quiet=false
