/*
 * Holds sixteen public String fields with no logic beyond toString, which prints every field in
 * declaration order.
 */
package com.am1105.sdkx.bean;

public class ChemistryElement {
  public String duyin;
  public String name;
  public String huaxueshi;
  public String ldName;
  public String yzxs;
  public String xdyzzl;
  public String zu;
  public String zhouqi;
  public String type;
  public String level1;
  public String level2;
  public String level3;
  public String level4;
  public String level5;
  public String level6;
  public String level7;

  /**
   * Builds the text by plain concatenation, so a null field prints as the word null inside quotes,
   * as in name='null'. Each char literal such as '\'' is appended as its character, not as a
   * number, because the left-hand operand is already a String.
   */
  @Override public String toString() {
    return "ChemistryElement{"
        + "duyin='"
        + duyin
        + '\''
        + ", name='"
        + name
        + '\''
        + ", huaxueshi='"
        + huaxueshi
        + '\''
        + ", ldName='"
        + ldName
        + '\''
        + ", yzxs='"
        + yzxs
        + '\''
        + ", xdyzzl='"
        + xdyzzl
        + '\''
        + ", zu='"
        + zu
        + '\''
        + ", zhouqi='"
        + zhouqi
        + '\''
        + ", type='"
        + type
        + '\''
        + ", level1='"
        + level1
        + '\''
        + ", level2='"
        + level2
        + '\''
        + ", level3='"
        + level3
        + '\''
        + ", level4='"
        + level4
        + '\''
        + ", level5='"
        + level5
        + '\''
        + ", level6='"
        + level6
        + '\''
        + ", level7='"
        + level7
        + '\''
        + '}';
  }
}
