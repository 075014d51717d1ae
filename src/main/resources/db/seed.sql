-- ---------------------------------------------------------------------------
-- Minimal seed (load after schema.sql, into the same database):
--   mariadb -h127.0.0.1 -uroot DBNAME < seed.sql
-- One super-admin (ADMIN / admin) granted every right on the ten modules, one
-- application, the policy rows, the root group 0 with one child group, the
-- right codes, and the sequence start values. Can be run again: existing rows
-- are kept.
-- ---------------------------------------------------------------------------

-- Super-admin: USER_ID 1 (= SuperAdminID), password 'admin' stored as the
-- lower-case hex SHA-1 that StringUtil.encrypt(pwd, "SHA") produces.
INSERT IGNORE INTO AM_USER
    (USER_ID, USER_NAME, PASSWORD, FULL_NAME, STATUS, EXPIRE_STATUS,
     MODIFIED_PASSWORD, LOCKED_DATE, FAILURE_COUNT, CONFIG)
VALUES
    (1, 'ADMIN', SHA1('admin'), 'Administrator', 1, 1, NOW(), NULL, 0, '');

-- The application (= APPCode in SERVERCONFIG and the ADMIN_APP_CODE policy).
INSERT IGNORE INTO AM_APP (APP_ID, CODE, NAME, STATUS, ORD)
VALUES (1, 'ADMIN', 'Administration', '1', 1);

-- Policies (names as FUNC_Policy / DATA_Authenticator / PolicyProcessor use them).
INSERT IGNORE INTO AM_GLOBAL_PROPERTY (NAME, VALUE) VALUES
    ('ADMIN_APP_CODE',           'ADMIN'),
    ('MAX_LOGIN_FAILURE',        '5'),
    ('REQUIRE_STRONG_PASSWORD',  '0'),
    ('MINIMUM_PASSWORD_LENGTH',  '0'),
    ('PASSWORD_EXPIRE_DURATION', '0'),
    ('MAX_OPEN_SESSION_USER',    '');

-- Group 0: hidden root of the group tree (PARENT_ID NULL). Group 1: the visible
-- top group, child of 0, holding the admin.
INSERT IGNORE INTO AM_GROUP (GROUP_ID, NAME, DESCRIPTION, STATUS, PARENT_ID) VALUES
    (0, 'Root',           NULL, 1, NULL),
    (1, 'Administrators', NULL, 1, 0);

INSERT INTO AM_GROUP_USER (GROUP_ID, USER_ID)
SELECT 1, 1 FROM DUAL
 WHERE NOT EXISTS (SELECT 1 FROM AM_GROUP_USER WHERE GROUP_ID = 1 AND USER_ID = 1);

-- Right codes.
INSERT IGNORE INTO AM_RIGHT (CODE, NAME) VALUES
    ('S', 'Select'),
    ('I', 'Insert'),
    ('U', 'Update'),
    ('D', 'Delete');

-- Objects: the ten screens, as top-level modules. PARENT_ID 0 is the virtual
-- top of the module tree (FUNC_Main puts modules whose parent id is "0" at the
-- top of the menu, DATA_Authorizator always keeps parent "0", the walks start
-- at @start_with = 0). No AM_OBJECT row 0 / 'root' is seeded: the code only
-- ever leaves such a row out (DATA_ModuleGUI.getListModule: object_id=0,
-- DATA_MenuGUI: name != 'root'), and DATA_MenuGUI's other-app branch
-- ("OR a.object_id = ?", called with "") would even pick a row 0 up, with a
-- NULL parent that FUNC_Main cannot handle.
-- The ids are 11..20 so that no module has id 2: FUNC_SystemModule.
-- changeStateAdd gives a module added under an app node the hard-coded parent
-- "2" and, if object 2 is a module ('M'), offers to turn it into a group.
INSERT IGNORE INTO AM_OBJECT
    (OBJECT_ID, PARENT_ID, OBJ_TYPE, NAME, DESCRIPTION, STATUS, ORD, PATH, IS_RENDER)
VALUES
    (11, 0,    'M', 'Access time',       NULL, 1,  1, '/module/accesstime',   '1'),
    (12, 0,    'M', 'Client address',    NULL, 1,  2, '/module/address',      '1'),
    (13, 0,    'M', 'File properties',   NULL, 1,  3, '/module/filepp',       '1'),
    (14, 0,    'M', 'System log',        NULL, 1,  4, '/module/systemlog',    '1'),
    (15, 0,    'M', 'Access log',        NULL, 1,  5, '/module/logaccess',    '1'),
    (16, 0,    'M', 'Change log',        NULL, 1,  6, '/module/logchange',    '1'),
    (17, 0,    'M', 'Modules',           NULL, 1,  7, '/module/systemmodule', '1'),
    (18, 0,    'M', 'Groups and users',  NULL, 1,  8, '/module/systemgroup',  '1'),
    (19, 0,    'M', 'Policy',            NULL, 1,  9, '/module/policy',       '1'),
    (20, 0,    'M', 'Mobile modules',    NULL, 1, 10, '/module/mobilemodule', '1');

-- The app shows every module.
INSERT INTO AM_APP_OBJ (APP_ID, OBJ_ID)
SELECT 1, o.OBJECT_ID FROM AM_OBJECT o
 WHERE o.OBJECT_ID BETWEEN 11 AND 20
   AND NOT EXISTS (SELECT 1 FROM AM_APP_OBJ x WHERE x.APP_ID = 1 AND x.OBJ_ID = o.OBJECT_ID);

-- Every module offers every right, granted to nobody by default (ACCESS_TYPE 0).
INSERT INTO AM_OBJECT_RIGHT (OBJECT_ID, RIGHT_CODE, ACCESS_TYPE)
SELECT o.OBJECT_ID, r.CODE, 0 FROM AM_OBJECT o, AM_RIGHT r
 WHERE o.OBJECT_ID BETWEEN 11 AND 20
   AND r.CODE IN ('S', 'I', 'U', 'D')
   AND NOT EXISTS (SELECT 1 FROM AM_OBJECT_RIGHT x
                    WHERE x.OBJECT_ID = o.OBJECT_ID AND x.RIGHT_CODE = r.CODE);

-- The admin's own grants: every right on every module (ACCESS_TYPE 1).
INSERT INTO AM_USER_OBJECT (USER_ID, OBJECT_ID, RIGHT_CODE, ACCESS_TYPE)
SELECT 1, o.OBJECT_ID, r.CODE, 1 FROM AM_OBJECT o, AM_RIGHT r
 WHERE o.OBJECT_ID BETWEEN 11 AND 20
   AND r.CODE IN ('S', 'I', 'U', 'D')
   AND NOT EXISTS (SELECT 1 FROM AM_USER_OBJECT x
                    WHERE x.USER_ID = 1 AND x.OBJECT_ID = o.OBJECT_ID AND x.RIGHT_CODE = r.CODE);

-- Sequence start values: ids handed out from 101 on (logs from 1); never lowered.
INSERT INTO AM_SEQUENCE (NAME, CURRENT_VALUE) VALUES
    ('SEQ_AM_OBJECT_ID',   100),
    ('SEQ_AM_GROUP_ID',    100),
    ('SEQ_AM_USER_ID',     100),
    ('SEQ_AM_ACCESS_TIME', 100),
    ('SEQ_AM_CLIENT_ADDR', 100),
    ('OBJECT_LOG_SEQ',       0),
    ('DATA_LOG_SEQ',         0),
    ('SEQ_AM_REPORT',      100),
    ('SEQ_AM_REPORT_FILE', 100)
ON DUPLICATE KEY UPDATE CURRENT_VALUE = GREATEST(CURRENT_VALUE, VALUES(CURRENT_VALUE));
