#!/usr/bin/env bash
# Starts Redis (127.0.0.1:6379) and MariaDB (127.0.0.1:3306) from Debian's packages and creates
# the database and user that database.xml names. Run as root; safe to run again.
set -euo pipefail
redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 || redis-server --daemonize yes --bind 127.0.0.1 --port 6379
mysqladmin ping >/dev/null 2>&1 || service mariadb start
for i in $(seq 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
mysql <<'SQL'
CREATE DATABASE IF NOT EXISTS cif;
CREATE USER IF NOT EXISTS 'cif'@'127.0.0.1' IDENTIFIED BY 'cif';
CREATE USER IF NOT EXISTS 'cif'@'localhost' IDENTIFIED BY 'cif';
GRANT ALL ON cif.* TO 'cif'@'127.0.0.1';
GRANT ALL ON cif.* TO 'cif'@'localhost';
SQL
for i in $(seq 30); do redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 && break; sleep 1; done
