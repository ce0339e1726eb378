/*
 * Plain public-field model of a book or resource offered for sale. Its priceList entries each
 * carry an id, an int price and an int type.
 */
package com.am1105.sdkx.bean;

import java.util.List;

public class BookBPayBean {

    public int bookid;
    public String title;

    public String bookname;

    public String iconUrl;
    public int resCountInBook;

    public int resourceId;
    public boolean flagResourceSell;

    public List<BookBPayItemBean> priceList;

    public static class BookBPayItemBean {
        public int id;
        public int price;
        public int type;
    }

}
