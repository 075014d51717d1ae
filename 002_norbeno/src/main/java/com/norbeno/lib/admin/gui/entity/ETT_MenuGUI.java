/*
 * Carries one menu row as eight strings with plain getters and setters and no logic; every field
 * starts null until a setter fills it.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * One AM_OBJECT row as the menu reads it.
 */
public class ETT_MenuGUI implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every column, ids, status and order included, is held as text, so comparing or sorting them
     * is textual unless the caller parses them; for example "10" sorts before "9" as text.
     */
    private String object_id;
    private String parent_id;
    private String obj_type;
    private String name;
    private String description;
    private String status;
    private String ord;
    /**
     * The path is stored exactly as given; nothing here checks or changes it.
     */
    private String path;

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getObj_type() {
        return obj_type;
    }

    public void setObj_type(String obj_type) {
        this.obj_type = obj_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrd() {
        return ord;
    }

    public void setOrd(String ord) {
        this.ord = ord;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
