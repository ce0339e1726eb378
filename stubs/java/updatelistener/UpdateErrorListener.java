// Stand-in for XUpdate's update-failure listener (not served by any registry), under the name the app implements.
package updatelistener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface UpdateErrorListener {
    void onError(UpdateError error);
}
