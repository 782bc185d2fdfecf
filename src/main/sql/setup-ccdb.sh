#!/usr/bin/env bash
# Sets up the CCDB database of the centre lookup (CCDBResourceAccess) on this machine, as root:
# installs MariaDB where it is missing, starts it where it is not running, loads ccdb.sql.
set -e
cd "$(dirname "$0")"
if ! command -v mariadb >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb < ccdb.sql
