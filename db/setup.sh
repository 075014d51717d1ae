#!/usr/bin/env bash
# Makes the local MariaDB (127.0.0.1:3306, root, empty password) run with
# lower_case_table_names=1, then, given a database name, creates that database anew from the
# shipped schema and seed:  bash db/setup.sh [database]
set -euo pipefail
cd "$(dirname "$0")/.."
SQL=src/main/resources/db
DB=${1:-}
mysql() { mariadb -h127.0.0.1 -uroot "$@"; }

if [ "$(mysql -N -e 'SELECT @@lower_case_table_names')" != "1" ]; then
    CNF=/etc/mysql/my.cnf
    grep -q '^lower_case_table_names' "$CNF" || sed -i '/^\[mysqld\]/a lower_case_table_names = 1' "$CNF"
    mariadb-admin -h127.0.0.1 -uroot shutdown
    while pgrep -x mariadbd >/dev/null; do sleep 1; done
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
    for _ in $(seq 60); do mysql -e 'SELECT 1' >/dev/null 2>&1 && break; sleep 1; done
    [ "$(mysql -N -e 'SELECT @@lower_case_table_names')" = "1" ]
fi

if [ -n "$DB" ]; then
    mysql -e "DROP DATABASE IF EXISTS \`$DB\`; CREATE DATABASE \`$DB\` CHARACTER SET utf8mb4"
    mysql "$DB" < "$SQL/schema.sql"
    mysql "$DB" < "$SQL/seed.sql"
fi
