// Stand-in for XUpdate's parse callback, under its obfuscated name (not served by any registry).
package l2;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface a_2 {
    void a(UpdateEntity entity);
}
