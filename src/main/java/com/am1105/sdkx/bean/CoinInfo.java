/*
 * Serializable holder of five public fields for one coin entry, with no methods.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;

public class CoinInfo implements Serializable {
  public int id;
  public int price;
  public String name;
  public String googleProductId;
  public boolean isSelected;
}
