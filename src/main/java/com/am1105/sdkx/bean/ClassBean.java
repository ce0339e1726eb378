/*
 * Serializable holder of public class fields; isAddType starts false, and the others start at Java
 * defaults.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;

public class ClassBean implements Serializable {
  public int classId;
  public String classNo;
  public String className;
  public String orgName;
  public String orgLogo;
  public int reviewStatus;
  public boolean isAddType = false;
}
