#!/usr/bin/env bash
# Runs CMD with the local stand-in servers up: a fresh PostgreSQL cluster and stubs/server/server.js
# (the app's web service and a Parse Server, 127.0.0.1 only), then stops both.
# Usage, from the repo root: stubs/with-servers.sh CMD...
set -u
here=$PWD
root=$(cd "$(dirname "$0")/.." && pwd)
srv=$root/stubs/server out=$root/target/servers
pg=$out/pg port=${OMEGAPLUS_PORT:-8640} pgport=${OMEGAPLUS_PG_PORT:-54329}
export OMEGAPLUS_PORT=$port OMEGAPLUS_PG_PORT=$pgport PARSE_SERVER_LOGS_FOLDER=null
PATH=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1):$PATH
as=() && [ "$(id -u)" = 0 ] && as=(runuser -u postgres --)
[ -d "$srv/node_modules" ] || (cd "$srv" && npm ci --no-audit --no-fund >&2) || exit 1

[ -f "$pg/postmaster.pid" ] && "${as[@]}" pg_ctl -D "$pg" -m immediate stop >/dev/null 2>&1
rm -rf "$out" && mkdir -p "$out/files" || exit 1
if [ "$(id -u)" = 0 ]; then install -d -o postgres -g postgres -m 700 "$pg"; else install -d -m 700 "$pg"; fi
stop() {
  [ -n "${pid:-}" ] && kill "$pid" 2>/dev/null && wait "$pid" 2>/dev/null
  "${as[@]}" pg_ctl -D "$pg" -w -m fast stop >/dev/null 2>&1
}
trap stop EXIT
trap 'exit 130' INT TERM
"${as[@]}" initdb -D "$pg" -U postgres -A trust -E UTF8 >"$out/initdb.log" 2>&1 || { cat "$out/initdb.log"; exit 1; }
"${as[@]}" pg_ctl -D "$pg" -w -l "$pg/postgres.log" -o "-c listen_addresses=127.0.0.1 -p $pgport -k $pg" start >/dev/null \
  || { cat "$pg/postgres.log"; exit 1; }
createdb -h 127.0.0.1 -p "$pgport" -U postgres omegaplus || exit 1

cd "$out"
node "$srv/server.js" >"$out/server.log" 2>&1 &
pid=$!
cd "$here"
base=http://127.0.0.1:$port
for _ in $(seq 120); do
  curl -fs "$base/parse/health" | grep -q '"ok"' && curl -fs "$base/ready" >/dev/null && break
  kill -0 "$pid" 2>/dev/null || break
  sleep 0.5
done
curl -fs "$base/ready" >/dev/null || { cat "$out/server.log"; echo "with-servers: server not ready" >&2; exit 1; }
"$@"
