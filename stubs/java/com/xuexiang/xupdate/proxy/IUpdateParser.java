// Stand-in for XUpdate's update parser contract (not served by any registry):
// turns the version check's answer into an UpdateEntity.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParser {
    /** true: XUpdate calls parseJson(json, callback) and waits for its callback; false: it calls parseJson(json). */
    boolean isAsyncParser();

    UpdateEntity parseJson(String json) throws Exception;

    void parseJson(String json, com.xuexiang.xupdate.listener.IUpdateParseCallback callback) throws Exception;
}
