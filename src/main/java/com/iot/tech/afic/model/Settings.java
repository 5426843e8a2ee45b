/*
 * A name/value pair of strings; the name is fixed at construction and only the value can change.
 */
package com.iot.tech.afic.model;

public class Settings {

    private String name;
    private String value;

    public Settings(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
