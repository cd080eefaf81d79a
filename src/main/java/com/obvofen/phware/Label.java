package com.obvofen.phware;

public class Label {
    public int charset;
    public byte[] labelname;
    public int length;

    public Label() {
    }

    /**
     * The length is stored as given and not checked against the name array.
     */
    public Label(int charset, byte[] name, int length) {
        this.charset  = charset;
        this.labelname = name;
        this.length   = length;
    }
}
