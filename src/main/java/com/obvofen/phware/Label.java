package com.obvofen.phware;

public class Label {
    public int charset;
    public byte[] labelname;
    public int length;

    public Label() {
    }

    /**
     * The charset field holds the id argument; length is stored as given and not checked against
     * the name array.
     */
    public Label(int id, byte[] name, int length) {
        this.charset  = id;
        this.labelname = name;
        this.length   = length;
    }
}
