// Stand-in for zuo.biao.library's model base, BaseModel (the library is served by no registry),
// written from its one caller, UserActivity: a serializable bean with an id, and isCorrect, whether a bean
// read from the server or the store is usable (not null, with an id above 0).
package zuo.biao.library.base;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public static boolean isCorrect(BaseModel data) {
        return data != null && data.getId() > 0;
    }
}
