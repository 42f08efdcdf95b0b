#!/usr/bin/env bash
# Starts the shop server stand-in (stubs/server/ShopServer.java) in the background: compiles it into
# target/server, stops the one named in target/server.pid, starts it with nohup (output in
# target/server.log, pid in target/server.pid) and waits until port 443 answers.
set -e
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
root="$(cd "$here/../.." && pwd)"
out="$root/target/server"
pidfile="$root/target/server.pid"
log="$root/target/server.log"

bash "$here/stop.sh"

mkdir -p "$out"
javac --release 11 -encoding UTF-8 -d "$out" "$here"/*.java
nohup java -Dfile.encoding=UTF-8 -cp "$out" server.ShopServer "$here" >"$log" 2>&1 </dev/null &
echo $! >"$pidfile"

for _ in $(seq 1 100); do
    if ! kill -0 "$(cat "$pidfile")" 2>/dev/null; then
        echo "shop server stand-in failed to start:" >&2
        cat "$log" >&2
        exit 1
    fi
    if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
        echo "shop server stand-in running (pid $(cat "$pidfile"), log $log)"
        exit 0
    fi
    sleep 0.2
done
echo "shop server stand-in did not answer on port 443 within 20 s" >&2
exit 1
