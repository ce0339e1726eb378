/*
 * Holds one sale book entry set entirely by the constructor: bgid, the bigImgType flag, price and
 * preferentialPrice as ints, and title and subtitle text.
 */
package com.am1105.sdkx.bean;

public class SaleBookBean {
    public int bgid;
    public boolean bigImgType;
    public int price;
    public int preferentialPrice;
    public String title;
    public String subTitle;

    public SaleBookBean(int bgid, boolean bigImgType, int price, int preferentialPrice, String title, String subTitle) {
        this.bgid = bgid;
        this.bigImgType = bigImgType;
        this.price = price;
        this.preferentialPrice = preferentialPrice;
        this.title=title;
        this.subTitle=subTitle;
    }
}
