/*
 * Loads a book list through ResourceApi and publishes it, together with the raw response text,
 * through a LiveData that observers read with getBookData. refresh resets the attempt counter and
 * calls fetchBooks. If the call fails or parses to no items, the callback retries once and then
 * publishes whatever it has.
 */
package app.book;

import callback.ResponseCallback;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.bean.BookItemBean;
import com.am1105.sdkx.bean.NewBookBaozhuangBean;

import java.util.List;

import app.common.ResponseParser;

public class NewBookViewModel extends ViewModel {

    private MutableLiveData<NewBookBaozhuangBean> bookData = new MutableLiveData<>();

    /**
     * Counts fetch attempts since the last refresh. fetchBooks increments it before each request,
     * and the callback compares it with 2 to allow exactly one retry.
     */
    private int pageIndex = 0;

    public NewBookViewModel() {
        this.pageIndex = 0;
    }

    public LiveData<NewBookBaozhuangBean> getBookData(){
        return bookData;
    }

    private void fetchBooks() {
        pageIndex++;
        // The third argument is the request code that comes back to the callback, which ignores
        // responses carrying any other code.
        ResourceApi.getDeviceResourceList(1000, 1, 1028, new ResponseCallback() {
            @Override
            public void onResponse(int request, String result, Boolean success) {
                if (request != 1028)
                    return;
                NewBookBaozhuangBean booklist = new NewBookBaozhuangBean();
                List<BookItemBean> list = null;
                if (success) {
                    list = ResponseParser.parseBookItemList(result);
                    if (list == null || list.size() <= 0) {
                        if (pageIndex < 2) {//超过两次加载失败再返回空列表
                            fetchBooks();
                            return;
                        }
                    }
                } else if (pageIndex < 2) {
                    fetchBooks();
                    return;
                }
                // Reached after a success with items, or on the second attempt. The list is null
                // after a failed call and null or empty after an empty parse, so observers must
                // handle both.
                booklist.data = list;
                booklist.resultJson = result;
                bookData.setValue(booklist);
            }
        });
    }

    /**
     * Example: this sets the counter to 0 and the first fetch makes it 1. A failure retries with
     * 2, and a second failure publishes a bean whose data is null.
     */
    public void refresh(){
        pageIndex = 0;
        fetchBooks();
    }
}
