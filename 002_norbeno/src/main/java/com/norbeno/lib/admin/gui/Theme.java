/*
 * Serializable holder for a theme's name and image strings; both start empty when the no-argument
 * constructor is used.
 */
package com.norbeno.lib.admin.gui;

import java.io.Serializable;

class Theme implements Serializable {

    private static final long serialVersionUID = 1L;
    private String Name = "";
    private String Image = "";

    public Theme() {
    }

    /**
     * Stores both values exactly as given.
     */
    public Theme(String Name, String Image) {
        this.Name = Name;
        this.Image = Image;
    }

    public String getImage() {
        return Image;
    }

    public String getName() {
        return Name;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
