package com.am1105.sdkx.model;

import java.io.Serializable;

/**
 * A contact shown on the user page: id, phone, remark (kept in head) and tag.
 */
public class User implements Serializable {

    public long id;
    public String phone;
    public String head;
    public String tag;

    public User() {
    }

    public User(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getTag() {
        return tag;
    }
}
