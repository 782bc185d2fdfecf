-- The CCDB database that CCDBResourceAccess reads through torrovo.sql.PersistentCCDBConnection
-- (localhost:3306, database ccdb, user client): centres with their byte codes, airports with
-- their centre. Loaded by setup-ccdb.sh.
CREATE DATABASE IF NOT EXISTS ccdb;
USE ccdb;
CREATE TABLE IF NOT EXISTS center (name VARCHAR(4) PRIMARY KEY, code TINYINT NOT NULL UNIQUE);
CREATE TABLE IF NOT EXISTS airport (airport VARCHAR(4) PRIMARY KEY, center VARCHAR(4) NOT NULL);
-- '.' and XXAD are ResourceAccess.DEFAULT_CENTER and VALNEVAN_DIRECT_CENTER with their codes
REPLACE INTO center VALUES ('.', 0), ('ZNY', 1), ('ZDC', 2), ('ZBW', 3), ('XXAD', 127);
REPLACE INTO airport VALUES ('KJFK', 'ZNY'), ('KLGA', 'ZNY'), ('KIAD', 'ZDC'), ('KBOS', 'ZBW');
CREATE USER IF NOT EXISTS 'client'@'localhost' IDENTIFIED BY 'CHANGE_ME';
GRANT SELECT ON ccdb.* TO 'client'@'localhost';
