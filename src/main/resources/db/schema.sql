-- ---------------------------------------------------------------------------
-- Schema of the administration database (MySQL / MariaDB dialect).
--
-- Load with:  mariadb -h127.0.0.1 -uroot DBNAME < schema.sql
-- The file neither creates nor selects a database. It can be run again: tables
-- are created only when missing and the functions are dropped and re-created.
-- It uses DELIMITER blocks for the stored functions, so it must be fed to the
-- mariadb/mysql client (or to a loader that honours DELIMITER lines).
--
-- Table and column names are upper case; the server runs with
-- lower_case_table_names=1, so the code's am_x / AM_X spellings both work.
--
-- Keys and DataLogger: DataLogger (002) reads the FIRST column of the PRIMARY
-- key (SHOW KEYS ... WHERE Key_name='PRIMARY'), selects "<col> ROWID FROM t
-- WHERE <condition>" and then re-reads each row with "SELECT * FROM t WHERE
-- <col>=?". A row is therefore only logged correctly when that one column
-- identifies it. Tables with a natural id use it as a single-column key. The
-- link and detail tables have no id of their own, and the code selects them by
-- one of their columns (e.g. "group_id = 5", "AT_ID=3", "object_id = 7"); with a
-- composite key the first column would repeat for every row and each history
-- row would hold the first matching record only. So each of them gets a
-- surrogate AUTO_INCREMENT key declared INVISIBLE: it is the PRIMARY key that
-- DataLogger reads, yet "SELECT *" and "INSERT INTO t VALUES (...)" do not see
-- it, so the code's column lists and SELECT * results stay as they were.
-- ---------------------------------------------------------------------------

-- ---------------------------------------------------------------------------
-- Users, groups, applications
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS AM_USER (
    USER_ID            BIGINT        NOT NULL,
    USER_NAME          VARCHAR(100)  NOT NULL,              -- stored upper case
    PASSWORD           VARCHAR(256)  NULL,                  -- StringUtil.encrypt(pwd,"SHA")
    FULL_NAME          VARCHAR(200)  NULL,
    STATUS             INT           NULL,                  -- 1 active, 0 locked
    EXPIRE_STATUS      INT           NULL,                  -- 0/NULL must change password, 1 normal, 2 never expires
    MODIFIED_PASSWORD  DATETIME      NULL,
    LOCKED_DATE        DATETIME      NULL,
    FAILURE_COUNT      INT           NULL DEFAULT 0,
    CONFIG             VARCHAR(2000) NULL DEFAULT '',       -- "key=value;" pairs
    EMAIL              VARCHAR(200)  NULL,
    PHONE              VARCHAR(50)   NULL,
    MOBILE             VARCHAR(50)   NULL,
    FAX                VARCHAR(50)   NULL,
    ADDRESS            VARCHAR(500)  NULL,
    BRANCH_CODE        VARCHAR(50)   NULL,
    DISTRICT_CODE      VARCHAR(50)   NULL,
    CREATED_ID         BIGINT        NULL,
    MODIFIED_ID        BIGINT        NULL,
    DELETED_ID         BIGINT        NULL,
    PRIMARY KEY (USER_ID),
    UNIQUE KEY UK_AM_USER_NAME (USER_NAME)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Group 0 is the hidden root of the group tree (its PARENT_ID is NULL); top
-- groups have PARENT_ID 0.
CREATE TABLE IF NOT EXISTS AM_GROUP (
    GROUP_ID     BIGINT       NOT NULL,
    NAME         VARCHAR(200) NULL,
    DESCRIPTION  VARCHAR(500) NULL,
    STATUS       INT          NULL,                         -- >0 active
    PARENT_ID    BIGINT       NULL,
    PRIMARY KEY (GROUP_ID),
    KEY IX_AM_GROUP_PARENT (PARENT_ID, GROUP_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Link table: surrogate key (see header); the code selects it by group_id.
CREATE TABLE IF NOT EXISTS AM_GROUP_USER (
    GROUP_USER_ID  BIGINT NOT NULL AUTO_INCREMENT INVISIBLE,
    GROUP_ID       BIGINT NOT NULL,
    USER_ID        BIGINT NOT NULL,
    PRIMARY KEY (GROUP_USER_ID),
    KEY IX_AM_GROUP_USER_GROUP (GROUP_ID, USER_ID),
    KEY IX_AM_GROUP_USER_USER (USER_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS AM_APP (
    APP_ID  BIGINT       NOT NULL,
    CODE    VARCHAR(50)  NOT NULL,
    NAME    VARCHAR(200) NULL,
    STATUS  CHAR(1)      NULL,                              -- '1' active (compared as aa.status = '1')
    ORD     INT          NULL,
    PRIMARY KEY (APP_ID),
    UNIQUE KEY UK_AM_APP_CODE (CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS AM_GLOBAL_PROPERTY (
    NAME   VARCHAR(100)  NOT NULL,
    VALUE  VARCHAR(1000) NULL,
    PRIMARY KEY (NAME)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Modules (objects) and rights
-- ---------------------------------------------------------------------------

-- The eight visible columns are in this exact order on purpose:
-- DATA_ModuleGUI.getListModule compares "(object_id, parent_id, obj_type, name,
-- description, status, ord, path) NOT IN (SELECT * FROM AM_OBJECT ...)", which
-- needs SELECT * to return exactly these eight columns. IS_RENDER and ICON
-- (read only by the 001 Oracle models) are therefore INVISIBLE.
-- Top-level modules have PARENT_ID 0, a virtual top: no row 0 is needed (see
-- seed.sql for why none is seeded).
CREATE TABLE IF NOT EXISTS AM_OBJECT (
    OBJECT_ID    BIGINT       NOT NULL,
    PARENT_ID    BIGINT       NULL,
    OBJ_TYPE     VARCHAR(10)  NULL,                         -- G group, M module, H hyperlink
    NAME         VARCHAR(200) NULL,
    DESCRIPTION  VARCHAR(500) NULL,                         -- NULL or '1' = shown in the menu
    STATUS       INT          NULL,                         -- 1 active, 0 disabled
    ORD          INT          NULL,
    PATH         VARCHAR(500) NULL,                         -- page path, matched against Config.getCurrentPath()
    IS_RENDER    CHAR(1)      NULL DEFAULT '1' INVISIBLE,
    ICON         VARCHAR(100) NULL INVISIBLE,
    PRIMARY KEY (OBJECT_ID),
    KEY IX_AM_OBJECT_PARENT (PARENT_ID, ORD, OBJECT_ID),
    KEY IX_AM_OBJECT_PATH (PATH(191))
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS AM_RIGHT (
    CODE  VARCHAR(10)  NOT NULL,                            -- S, I, U, D
    NAME  VARCHAR(100) NULL,
    PRIMARY KEY (CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Rights a module offers; ACCESS_TYPE 1 = granted to everyone by default, 0 = not.
-- Surrogate key: the code selects it by object_id.
CREATE TABLE IF NOT EXISTS AM_OBJECT_RIGHT (
    OBJECT_RIGHT_ID  BIGINT      NOT NULL AUTO_INCREMENT INVISIBLE,
    OBJECT_ID        BIGINT      NOT NULL,
    RIGHT_CODE       VARCHAR(10) NOT NULL,
    ACCESS_TYPE      INT         NULL,
    PRIMARY KEY (OBJECT_RIGHT_ID),
    KEY IX_AM_OBJECT_RIGHT_OBJ (OBJECT_ID, RIGHT_CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- A user's own rights: ACCESS_TYPE 1 grant, 0 deny (2 = none, never stored).
-- Surrogate key: the code selects it by object_id / user_id.
CREATE TABLE IF NOT EXISTS AM_USER_OBJECT (
    USER_OBJECT_ID  BIGINT      NOT NULL AUTO_INCREMENT INVISIBLE,
    USER_ID         BIGINT      NOT NULL,
    OBJECT_ID       BIGINT      NOT NULL,
    RIGHT_CODE      VARCHAR(10) NOT NULL,
    ACCESS_TYPE     INT         NULL,
    PRIMARY KEY (USER_OBJECT_ID),
    KEY IX_AM_USER_OBJECT_USER (USER_ID, OBJECT_ID),
    KEY IX_AM_USER_OBJECT_OBJ (OBJECT_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- A group's rights, same values as AM_USER_OBJECT.
-- Surrogate key: the code selects it by group_id / object_id.
CREATE TABLE IF NOT EXISTS AM_GROUP_OBJECT (
    GROUP_OBJECT_ID  BIGINT      NOT NULL AUTO_INCREMENT INVISIBLE,
    GROUP_ID         BIGINT      NOT NULL,
    OBJECT_ID        BIGINT      NOT NULL,
    RIGHT_CODE       VARCHAR(10) NOT NULL,
    ACCESS_TYPE      INT         NULL,
    PRIMARY KEY (GROUP_OBJECT_ID),
    KEY IX_AM_GROUP_OBJECT_GROUP (GROUP_ID, OBJECT_ID),
    KEY IX_AM_GROUP_OBJECT_OBJ (OBJECT_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Link app -> object. Surrogate key: the code selects it by obj_id.
CREATE TABLE IF NOT EXISTS AM_APP_OBJ (
    APP_OBJ_ID  BIGINT NOT NULL AUTO_INCREMENT INVISIBLE,
    APP_ID      BIGINT NOT NULL,
    OBJ_ID      BIGINT NOT NULL,
    PRIMARY KEY (APP_OBJ_ID),
    KEY IX_AM_APP_OBJ_APP (APP_ID, OBJ_ID),
    KEY IX_AM_APP_OBJ_OBJ (OBJ_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Modules of the mobile menu: at most one row per object.
CREATE TABLE IF NOT EXISTS AM_MOBILE_OBJ (
    OBJECT_ID       BIGINT  NOT NULL,
    ORD             INT     NULL,
    IS_ONLY_MOBILE  CHAR(1) NULL,                           -- '1' / '0'
    PRIMARY KEY (OBJECT_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Access times
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS AM_ACCESS_TIME (
    AT_ID    BIGINT       NOT NULL,
    NAME     VARCHAR(500) NULL,
    STATUS   INT          NULL,                             -- >0 active
    ORD      INT          NULL,
    USER_ID  BIGINT       NULL,                             -- owner (001 only)
    PRIMARY KEY (AT_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Several ranges per day; surrogate key, selected by AT_ID (and DAY_ID).
CREATE TABLE IF NOT EXISTS AM_ACCESS_TIME_DTL (
    AT_DTL_ID   BIGINT      NOT NULL AUTO_INCREMENT INVISIBLE,
    AT_ID       BIGINT      NOT NULL,
    DAY_ID      INT         NULL,                           -- 1 = Sunday ... 7 = Saturday
    START_TIME  VARCHAR(20) NULL,                           -- 'HH:mm:ss'
    END_TIME    VARCHAR(20) NULL,
    PRIMARY KEY (AT_DTL_ID),
    KEY IX_AM_ACCESS_TIME_DTL_AT (AT_ID, DAY_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Link tables, surrogate keys; selected by AT_ID.
CREATE TABLE IF NOT EXISTS AM_USER_ACCESS_TIME (
    USER_ACCESS_TIME_ID  BIGINT NOT NULL AUTO_INCREMENT INVISIBLE,
    AT_ID                BIGINT NOT NULL,
    USER_ID              BIGINT NOT NULL,
    PRIMARY KEY (USER_ACCESS_TIME_ID),
    KEY IX_AM_USER_ACCESS_TIME_AT (AT_ID, USER_ID),
    KEY IX_AM_USER_ACCESS_TIME_USER (USER_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS AM_GROUP_ACCESS_TIME (
    GROUP_ACCESS_TIME_ID  BIGINT NOT NULL AUTO_INCREMENT INVISIBLE,
    AT_ID                 BIGINT NOT NULL,
    GROUP_ID              BIGINT NOT NULL,
    PRIMARY KEY (GROUP_ACCESS_TIME_ID),
    KEY IX_AM_GROUP_ACCESS_TIME_AT (AT_ID, GROUP_ID),
    KEY IX_AM_GROUP_ACCESS_TIME_GROUP (GROUP_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Allowed client addresses
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS AM_CLIENT_ADDR (
    ADDR_ID      BIGINT       NOT NULL,
    NAME         VARCHAR(500) NULL,
    DESCRIPTION  VARCHAR(500) NULL,
    GRANT_TYPE   INT          NULL,                         -- 1 allow, 0 deny
    STATUS       INT          NULL,                         -- >0 active
    ORD          INT          NULL,
    USER_ID      BIGINT       NULL,                         -- owner (001 only)
    PRIMARY KEY (ADDR_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Detail rows and links, surrogate keys; selected by ADDR_ID.
CREATE TABLE IF NOT EXISTS AM_ADDR_DTL (
    ADDR_DTL_ID  BIGINT      NOT NULL AUTO_INCREMENT INVISIBLE,
    ADDR_ID      BIGINT      NOT NULL,
    ADDRESS      VARCHAR(50) NULL,                          -- a.b.c.d or a.b.c.d/nn
    SUBNET       VARCHAR(50) NULL,
    PRIMARY KEY (ADDR_DTL_ID),
    KEY IX_AM_ADDR_DTL_ADDR (ADDR_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS AM_ADDR_USER (
    ADDR_USER_ID  BIGINT NOT NULL AUTO_INCREMENT INVISIBLE,
    ADDR_ID       BIGINT NOT NULL,
    USER_ID       BIGINT NOT NULL,
    GRANT_TYPE    INT    NULL,
    PRIMARY KEY (ADDR_USER_ID),
    KEY IX_AM_ADDR_USER_ADDR (ADDR_ID, USER_ID),
    KEY IX_AM_ADDR_USER_USER (USER_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS AM_ADDR_GROUP (
    ADDR_GROUP_ID  BIGINT NOT NULL AUTO_INCREMENT INVISIBLE,
    ADDR_ID        BIGINT NOT NULL,
    GROUP_ID       BIGINT NOT NULL,
    GRANT_TYPE     INT    NULL,
    PRIMARY KEY (ADDR_GROUP_ID),
    KEY IX_AM_ADDR_GROUP_ADDR (ADDR_ID, GROUP_ID),
    KEY IX_AM_ADDR_GROUP_GROUP (GROUP_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Logs
-- ---------------------------------------------------------------------------

-- One row per logged action. OBJECT_NAME holds the module's OBJECT_ID (joined
-- with AM_OBJECT.OBJECT_ID); it is text because DataLogger writes
-- Config.getModuleId(), which can be empty when no module matches.
CREATE TABLE IF NOT EXISTS AM_LOG_OBJECT (
    LOG_ID       BIGINT       NOT NULL,                     -- OBJECT_LOG_SEQ
    OBJECT_NAME  VARCHAR(200) NULL,
    USER_ID      BIGINT       NULL,
    LOG_DATE     DATETIME     NULL,
    ACTION_TYPE  VARCHAR(10)  NULL,                         -- I, U, D
    CLIENT_ADDR  VARCHAR(100) NULL,
    PRIMARY KEY (LOG_ID),
    KEY IX_AM_LOG_OBJECT_DATE (LOG_DATE),
    KEY IX_AM_LOG_OBJECT_USER (USER_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- One row per changed record (or file): NAME = table or file name, ROW_ID = the
-- value of the table's first primary key column ('0' for files/policies).
CREATE TABLE IF NOT EXISTS AM_DATA_HISTORY (
    CHANGE_ID    BIGINT       NOT NULL,                     -- DATA_LOG_SEQ
    LOG_ID       BIGINT       NULL,
    NAME         VARCHAR(500) NULL,
    ROW_ID       VARCHAR(200) NULL,
    ACTION_TYPE  VARCHAR(20)  NULL,                         -- Insert, Update, Delete
    PRIMARY KEY (CHANGE_ID),
    KEY IX_AM_DATA_HISTORY_LOG (LOG_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- One row per column (or property key) of a changed record; surrogate key,
-- selected by change_id.
CREATE TABLE IF NOT EXISTS AM_SUB_DATA_HISTORY (
    SUB_CHANGE_ID  BIGINT       NOT NULL AUTO_INCREMENT INVISIBLE,
    CHANGE_ID      BIGINT       NOT NULL,
    NAME           VARCHAR(500) NULL,
    OLD_VALUE      TEXT         NULL,
    NEW_VALUE      TEXT         NULL,
    PRIMARY KEY (SUB_CHANGE_ID),
    KEY IX_AM_SUB_DATA_HISTORY_CHANGE (CHANGE_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Who opened which module. No natural key (same user, module and second can
-- repeat; OBJECT_ID is NULL for an unknown path), hence a surrogate key.
CREATE TABLE IF NOT EXISTS AM_LOG_ACCESS (
    LOG_ACCESS_ID  BIGINT       NOT NULL AUTO_INCREMENT INVISIBLE,
    USER_ID        BIGINT       NULL,
    OBJECT_ID      BIGINT       NULL,
    CLIENT_ADDR    VARCHAR(100) NULL,
    ACCESS_DATE    DATETIME     NULL,
    PRIMARY KEY (LOG_ACCESS_ID),
    KEY IX_AM_LOG_ACCESS_USER (USER_ID, OBJECT_ID, ACCESS_DATE),
    KEY IX_AM_LOG_ACCESS_OBJECT (OBJECT_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Pay areas (branch / district list of the user editor; the code names it in
-- lower case). Every column the code writes is bound as text, empty strings
-- included, hence VARCHAR throughout; TYPE is only read (type = 2: district).
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS PAY_AREA (
    DISTRICT_CODE      VARCHAR(50)  NOT NULL,
    NAME               VARCHAR(200) NULL,
    PROVINCE           VARCHAR(200) NULL,
    DISTRICT           VARCHAR(200) NULL,
    ADDRESS            VARCHAR(500) NULL,
    STATUS             VARCHAR(10)  NULL,
    VLR_DISTRICT       VARCHAR(50)  NULL,
    CODE_1414          VARCHAR(50)  NULL,
    PROVINCE_SM        VARCHAR(50)  NULL,
    CODE_DTTD          VARCHAR(50)  NULL,
    MBF_DISTRICT_CODE  VARCHAR(50)  NULL,
    BRANCH_CODE        VARCHAR(50)  NULL,
    BRANCH_NAME        VARCHAR(200) NULL,
    BRANCH_BHTT        VARCHAR(50)  NULL,
    AREA_CODE          VARCHAR(50)  NULL,
    TYPE               INT          NULL,
    PRIMARY KEY (DISTRICT_CODE),
    KEY IX_PAY_AREA_BRANCH (BRANCH_CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Sequences: SQLUtil.getSequenceValue runs "SELECT getSequence(?)".
-- CURRENT_VALUE is the last value handed out; getSequence returns the next one.
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS AM_SEQUENCE (
    NAME           VARCHAR(100) NOT NULL,
    CURRENT_VALUE  BIGINT       NOT NULL DEFAULT 0,
    PRIMARY KEY (NAME)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Every name the Java code passes (both folders), plus SEQ_AM_USER_ID for the
-- user editor. seed.sql raises the start values above the seeded ids.
INSERT IGNORE INTO AM_SEQUENCE (NAME, CURRENT_VALUE) VALUES
    ('SEQ_AM_OBJECT_ID',   0),
    ('SEQ_AM_GROUP_ID',    0),
    ('SEQ_AM_USER_ID',     0),
    ('SEQ_AM_ACCESS_TIME', 0),
    ('SEQ_AM_CLIENT_ADDR', 0),
    ('OBJECT_LOG_SEQ',     0),
    ('DATA_LOG_SEQ',       0),
    ('SEQ_AM_REPORT',      0),
    ('SEQ_AM_REPORT_FILE', 0);

DROP FUNCTION IF EXISTS getSequence;
DROP FUNCTION IF EXISTS getObjectPermission;
DROP FUNCTION IF EXISTS getGroupPermission;
DROP FUNCTION IF EXISTS GetFamilyTree;

DELIMITER //

-- getSequence(name): the next value of the named sequence (1, 2, 3 ... after
-- CURRENT_VALUE). A name not yet in AM_SEQUENCE is created and returns 1. One
-- INSERT ... ON DUPLICATE KEY UPDATE locks the row, so two sessions never get
-- the same value; LAST_INSERT_ID(expr) carries the new value out of it.
CREATE FUNCTION getSequence(p_name VARCHAR(100)) RETURNS BIGINT
    NOT DETERMINISTIC
    MODIFIES SQL DATA
BEGIN
    INSERT INTO AM_SEQUENCE (NAME, CURRENT_VALUE)
        VALUES (p_name, LAST_INSERT_ID(1))
        ON DUPLICATE KEY UPDATE CURRENT_VALUE = LAST_INSERT_ID(CURRENT_VALUE + 1);
    RETURN LAST_INSERT_ID();
END //

-- getObjectPermission(ignored): one step of a depth-first (pre-order) walk of
-- the AM_OBJECT tree below @start_with, for the query pattern
--   SELECT getObjectPermission(object_id) AS id, @level AS level
--     FROM (SELECT @start_with := 0, @id := @start_with, @level := 0) vars, AM_OBJECT
--    WHERE @id IS NOT NULL
-- Reads @id (the node returned by the previous call; @start_with at first) and
-- @level (its depth: 0 for @start_with, 1 for its children). Returns the next
-- node (first child, else next sibling of the node or of its nearest ancestor
-- below @start_with), sets @id to it and @level to its depth. After the last
-- node it returns NULL and sets @id to NULL, which ends the WHERE clause.
-- Siblings come in ORD, then OBJECT_ID order (Oracle: ORDER SIBLINGS BY ORD).
-- @start_with itself is never returned, and a row whose PARENT_ID is its own id
-- is skipped, so a bad row cannot make the walk loop.
CREATE FUNCTION getObjectPermission(p_value BIGINT) RETURNS BIGINT
    NOT DETERMINISTIC
    READS SQL DATA
BEGIN
    DECLARE v_node   BIGINT;
    DECLARE v_parent BIGINT;
    DECLARE v_ord    INT;
    DECLARE v_next   BIGINT;
    DECLARE v_up     INT DEFAULT 0;

    IF @id IS NULL OR @start_with IS NULL THEN
        SET @id = NULL;
        RETURN NULL;
    END IF;

    -- first child of the current node
    SET v_next = (SELECT o.OBJECT_ID FROM AM_OBJECT o
                   WHERE o.PARENT_ID = @id
                     AND o.OBJECT_ID <> o.PARENT_ID
                     AND o.OBJECT_ID <> @start_with
                   ORDER BY IFNULL(o.ORD, 0), o.OBJECT_ID
                   LIMIT 1);
    IF v_next IS NOT NULL THEN
        SET @level = IFNULL(@level, 0) + 1;
        SET @id = v_next;
        RETURN v_next;
    END IF;

    -- no child: next sibling of the node, else of its parent, ... up to @start_with
    SET v_node = @id;
    WHILE v_node IS NOT NULL AND v_node <> @start_with AND v_up < 10000 DO
        SET v_parent = (SELECT o.PARENT_ID FROM AM_OBJECT o WHERE o.OBJECT_ID = v_node);
        SET v_ord = (SELECT IFNULL(o.ORD, 0) FROM AM_OBJECT o WHERE o.OBJECT_ID = v_node);
        IF v_parent IS NULL THEN
            SET v_node = NULL;
        ELSE
            SET v_next = (SELECT o.OBJECT_ID FROM AM_OBJECT o
                           WHERE o.PARENT_ID = v_parent
                             AND o.OBJECT_ID <> o.PARENT_ID
                             AND o.OBJECT_ID <> @start_with
                             AND (IFNULL(o.ORD, 0) > v_ord
                                  OR (IFNULL(o.ORD, 0) = v_ord AND o.OBJECT_ID > v_node))
                           ORDER BY IFNULL(o.ORD, 0), o.OBJECT_ID
                           LIMIT 1);
            IF v_next IS NOT NULL THEN
                SET @level = IFNULL(@level, 0) - v_up;
                SET @id = v_next;
                RETURN v_next;
            END IF;
            SET v_node = v_parent;
            SET v_up = v_up + 1;
        END IF;
    END WHILE;

    SET @id = NULL;
    RETURN NULL;
END //

-- getGroupPermission(ignored): the same walk over the AM_GROUP tree
-- (GROUP_ID / PARENT_ID), siblings in GROUP_ID order. With @start_with = 0 it
-- returns every group below the root group 0 with @level = its depth (top
-- groups 1). Same session-variable contract as getObjectPermission.
CREATE FUNCTION getGroupPermission(p_value BIGINT) RETURNS BIGINT
    NOT DETERMINISTIC
    READS SQL DATA
BEGIN
    DECLARE v_node   BIGINT;
    DECLARE v_parent BIGINT;
    DECLARE v_next   BIGINT;
    DECLARE v_up     INT DEFAULT 0;

    IF @id IS NULL OR @start_with IS NULL THEN
        SET @id = NULL;
        RETURN NULL;
    END IF;

    SET v_next = (SELECT MIN(g.GROUP_ID) FROM AM_GROUP g
                   WHERE g.PARENT_ID = @id
                     AND g.GROUP_ID <> g.PARENT_ID
                     AND g.GROUP_ID <> @start_with);
    IF v_next IS NOT NULL THEN
        SET @level = IFNULL(@level, 0) + 1;
        SET @id = v_next;
        RETURN v_next;
    END IF;

    SET v_node = @id;
    WHILE v_node IS NOT NULL AND v_node <> @start_with AND v_up < 10000 DO
        SET v_parent = (SELECT g.PARENT_ID FROM AM_GROUP g WHERE g.GROUP_ID = v_node);
        IF v_parent IS NULL THEN
            SET v_node = NULL;
        ELSE
            SET v_next = (SELECT MIN(g.GROUP_ID) FROM AM_GROUP g
                           WHERE g.PARENT_ID = v_parent
                             AND g.GROUP_ID <> g.PARENT_ID
                             AND g.GROUP_ID <> @start_with
                             AND g.GROUP_ID > v_node);
            IF v_next IS NOT NULL THEN
                SET @level = IFNULL(@level, 0) - v_up;
                SET @id = v_next;
                RETURN v_next;
            END IF;
            SET v_node = v_parent;
            SET v_up = v_up + 1;
        END IF;
    END WHILE;

    SET @id = NULL;
    RETURN NULL;
END //

-- GetFamilyTree(group_id): the group and its ancestors as a comma-separated
-- list, nearest first: 'self,parent,grandparent,...'. The walk stops before the
-- root group 0 (DATA_GroupGUI.getListAll appends ",0" itself) and at a missing
-- or repeated parent. An ancestor chain is a suffix of every descendant's chain
-- ('5,3,1' ends with '3,1'), which the caller's de-duplication relies on.
-- Returns '' for an unknown group (the caller then skips it); GetFamilyTree(0)
-- returns '0'.
CREATE FUNCTION GetFamilyTree(p_group_id BIGINT) RETURNS VARCHAR(4000)
    NOT DETERMINISTIC
    READS SQL DATA
BEGIN
    DECLARE v_result VARCHAR(4000);
    DECLARE v_node   BIGINT;
    DECLARE v_parent BIGINT;
    DECLARE v_steps  INT DEFAULT 0;

    IF p_group_id IS NULL
       OR NOT EXISTS (SELECT 1 FROM AM_GROUP g WHERE g.GROUP_ID = p_group_id) THEN
        RETURN '';
    END IF;

    SET v_result = CAST(p_group_id AS CHAR);
    SET v_node = p_group_id;
    WHILE v_node IS NOT NULL AND v_steps < 1000 DO
        SET v_parent = (SELECT g.PARENT_ID FROM AM_GROUP g WHERE g.GROUP_ID = v_node);
        IF v_parent IS NULL OR v_parent = 0
           OR FIND_IN_SET(CAST(v_parent AS CHAR), v_result) > 0
           OR NOT EXISTS (SELECT 1 FROM AM_GROUP g WHERE g.GROUP_ID = v_parent) THEN
            SET v_node = NULL;
        ELSE
            SET v_result = CONCAT(v_result, ',', v_parent);
            SET v_node = v_parent;
            SET v_steps = v_steps + 1;
        END IF;
    END WHILE;

    RETURN v_result;
END //

DELIMITER ;
