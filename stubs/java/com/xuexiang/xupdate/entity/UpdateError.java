// Stand-in for XUpdate (not served by any registry): an error of the update check, download or install, with its code.
package com.xuexiang.xupdate.entity;

public class UpdateError extends RuntimeException {
    private final int code;

    public UpdateError(int code, String detailMsg) {
        super(detailMsg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "UpdateError{code=" + code + ", message=" + getMessage() + "}";
    }
}
