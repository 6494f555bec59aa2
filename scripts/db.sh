#!/usr/bin/env bash
# 安装（如缺）并启动本机的 MariaDB，建库、建用户，并载入框架自身所需的表。
# 连接设置与 WEB-INF/cmbr-home/configs/datasource.xml 一致，可由环境变量覆盖。
set -euo pipefail
cd "$(dirname "$0")/.."
DB_NAME=${DB_NAME:-zenlavo}
DB_USER=${DB_USER:-zenlavo}
DB_PASS=${DB_PASS:-zenlavo}
SCHEMA=src/main/webapp/WEB-INF/cmbr-home/schema.sql

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

if ! mysqladmin ping --silent >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	if [ ! -d /var/lib/mysql/mysql ]; then
		mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
	fi
	(mysqld_safe --user=mysql >/dev/null 2>&1 &)
	for i in $(seq 1 60); do
		mysqladmin ping --silent >/dev/null 2>&1 && break
		sleep 1
	done
	mysqladmin ping --silent >/dev/null
fi

mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
if [ -f "$SCHEMA" ]; then
	mysql -uroot "$DB_NAME" < "$SCHEMA"
fi
echo "MariaDB ready: database $DB_NAME"
