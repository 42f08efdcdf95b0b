#!/usr/bin/env bash
# Stops the shop server stand-in: the pid in target/server.pid, and the process holding port 443
# (in case target/ was cleaned while it ran); each only if it is this server (server.ShopServer).
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
pidfile="$here/../../target/server.pid"
pids=""
[ -f "$pidfile" ] && pids="$(cat "$pidfile")"
if command -v ss >/dev/null 2>&1; then
    pids="$pids $(ss -ltnpH 'sport = :443' 2>/dev/null | grep -o 'pid=[0-9]*' | cut -d= -f2)"
fi
for pid in $pids; do
    if { tr "\0" " " <"/proc/$pid/cmdline"; } 2>/dev/null | grep -q "server.ShopServer"; then
        kill "$pid"
        for _ in $(seq 1 50); do
            kill -0 "$pid" 2>/dev/null || break
            sleep 0.1
        done
    fi
done
rm -f "$pidfile"
