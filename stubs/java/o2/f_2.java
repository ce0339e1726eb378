// Stand-in for XUpdate's update parser contract, under its obfuscated name (not served by any registry):
// turns the version check's answer into an UpdateEntity.
package o2;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface f_2 {
    /** true: XUpdate calls i() and waits for its callback; false: it calls g(). */
    boolean e();

    UpdateEntity g(String json) throws Exception;

    void i(String json, l2.a_2 callback) throws Exception;
}
