/*
 * Serializable model of a banner response: an integer code and a message, plus a Content whose
 * records list holds Banner entries. Banner keeps most fields private behind getters and setters.
 * flagNotification, updateTime and imageNotification are plain public fields with no accessors.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

public class BannerBean implements Serializable {

    /**
     * Boxed, so it is null when never set. Unboxing getCode() into an int in that case throws
     * NullPointerException.
     */
    private Integer code;

    private Content content;

    private String message;

    public Integer getCode() {
        return code;
    }

    public Content getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Holds the banner list; records is null until something assigns it, so callers must check
     * before iterating.
     */
    public static class Content implements Serializable {
        public List<Banner> records;
    }

    public static class Banner implements Serializable {

        private String createDatetime;

        private Integer createUserId;

        private Integer id;
        public boolean flagNotification;
        public String updateTime;
        public String imageNotification;

        private String imageUrl;

        private String jumpUrl;

        /**
         * linkType and status are Integer, like id and createUserId. Comparing them with int
         * constants unboxes them and fails on null, so check for null first.
         */
        private Integer linkType;

        private String name;

        private Integer status;

        private String text;


        public String getCreateDatetime() {
            return createDatetime;
        }

        public Integer getCreateUserId() {
            return createUserId;
        }

        public Integer getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public Integer getLinkType() {
            return linkType;
        }

        public String getName() {
            return name;
        }

        public Integer getStatus() {
            return status;
        }

        public String getText() {
            return text;
        }

        public void setCreateDatetime(String createDatetime) {
            this.createDatetime = createDatetime;
        }

        public void setCreateUserId(Integer createUserId) {
            this.createUserId = createUserId;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setLinkType(Integer linkType) {
            this.linkType = linkType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
