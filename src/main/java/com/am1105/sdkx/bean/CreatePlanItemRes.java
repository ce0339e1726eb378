/*
 * Serializable holder of public fields with no methods, so until a field is assigned, ints read 0,
 * booleans false and Strings null.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;

public class CreatePlanItemRes implements Serializable {
  public int id;
  public String mainTitle;
  public String subTitle;
  public int displaySeq;
  public String summary;
  public String resourceLevel1CategoryName;
  public int resourceLevel1CategoryId;
  public int resourceLevel2CategoryId;
  public String resourceLevel2CategoryName;
  public int displayStyle;
  public int titlePosition;
  public String iconImageUrl;
  public String detailImageUrl;
  public String name;
  /**
   * Plain public boolean, false on construction; nothing here changes it.
   */
  public boolean check;
  public int catalogId;
  public int textBookId;
  public boolean flagExist;
  public String termName;
  public String secetionName;
  public String chapterName;
}
