/*
 * Plain data holder for a contact: the id lives in BaseModel, and the public fields phone, head
 * and tag are read through getters, with only head also having a setter.
 */
package com.am1105.sdkx.model;

import zuo.biao.library.base.BaseModel;

/**
 * A contact shown on the user page: id (in BaseModel), phone, remark (kept in head) and tag.
 */
public class User extends BaseModel {

    public String phone;
    public String head;
    public String tag;

    public User() {
    }

    public User(long id) {
        setId(id);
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
