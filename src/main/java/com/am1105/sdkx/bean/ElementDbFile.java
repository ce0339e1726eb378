/*
 * Copies each file listed under the assets folder db into a database folder below the app's files
 * directory, skipping any file already there. State is static and shared: setWorkPath stores the
 * Context and sets the work path, getRootPath uses that Context, and getDBpath builds on the work
 * path, so setWorkPath must run before either of them. copyAccessDB does this itself, then walks
 * the asset list and adds the milliseconds spent on each copied file to copyTime.
 */
package com.am1105.sdkx.bean;

import android.content.Context;

import util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 处理元素周期表应用的文件信息
 * 1.复制数据库到程序目录中
 */
public class ElementDbFile {

  /**
   * 数据文件夹
   */
  private static String mWorkPath;

  /**
   * 根目录路径
   */
  private static String mRootPath;

  /**
   * 是否已经获取过根目录路径
   */
  private static Boolean mGetSDpath = false;

  /**
   * 元素数据库文件夹名
   */
  private static final String DB_PATH_NAME = "database/";

  /**
   * Set only by setWorkPath; getRootPath dereferences it, so calling getRootPath first throws
   * NullPointerException.
   */
  private static Context mContext;

  /**
   * Accumulates across calls and is never reset; files that are skipped add nothing.
   */
  public static long copyTime = 0;

  /**
   * 初始化数据库文件 在mWorkPath对应文件夹中
   */
  public static void copyAccessDB(Context context) {
    try {

      // An empty name makes the work path the files directory itself, with a trailing slash, so
      // the copies land in files/database/.
      setWorkPath(context, "");

      Logger.log("开始复制元素数据库");
      // The list call can throw IOException, which is caught below, logged, and ends the method.
      String[] files = context.getAssets().list("db");
      for (String fileName : files) {
        long startTime = System.currentTimeMillis();
        // getDBpath also creates the database folder if it is missing, so the file creation below
        // has a parent to write into.
        String pathTo = ElementDbFile.getDBpath() + fileName;

        File libraryFile = new File(pathTo);
        // An existing file is left as it is, even if its content differs from the asset, so later
        // calls copy only files that are not yet there.
        if (!libraryFile.exists()) {
          try {
            // A failure here is ignored; opening the FileOutputStream below creates the file
            // itself, or throws if it cannot.
            libraryFile.createNewFile();
          } catch (Exception e) {
            // ignored
          }
          FileOutputStream myOutput = null;
          try {
            InputStream myInput = context.getAssets().open("db/" + fileName);
            myOutput = new FileOutputStream(libraryFile);
            byte[] buffer = new byte[2048];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
              myOutput.write(buffer, 0, length);
            }
            myOutput.close();
          } catch (IOException e) {
            // Removes the partial file so a later call sees it as missing and copies it again,
            // then rethrows, which ends the loop and skips any remaining files.
            libraryFile.delete();
            if (myOutput != null) myOutput.close();
            throw e;
          }
          long endTime = System.currentTimeMillis();
          copyTime += endTime - startTime;
          Logger.log("成功复制元素库");
        }
      }
    } catch (IOException e) {
      Logger.log("失败复制元素库" + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * 获取应用文件目录路径
   */
  public static String getRootPath() {
    // Computed on the first call and cached after that; the null check also recovers if the field
    // is ever cleared.
    if (!mGetSDpath || mRootPath == null) {
      mGetSDpath = true;
      mRootPath = mContext.getFilesDir().toString();
    }

    // Keeps a trailing slash so that appending a name forms a child path: files becomes files/.
    if (mRootPath.endsWith("/") == false) mRootPath += "/";
    return mRootPath;
  }

  /**
   * 获取对应数据库文件夹路径
   */
  public static String getDBpath() {
    // Runs mkdirs on every call when the folder is absent; a null mWorkPath would produce the
    // relative path nulldatabase/.
    File file = new File(mWorkPath + DB_PATH_NAME);
    if (!file.exists()) {
      file.mkdirs();
    }
    return mWorkPath + DB_PATH_NAME;
  }

  public static void setWorkPath(Context context, String name) {
    mContext = context;

    if (getRootPath() != null) {
      mWorkPath = mRootPath + name;
    }

    // Guarantees the slash before database/ is appended, for example files plus the empty name
    // gives files/, then files/database/.
    if (mWorkPath.endsWith("/") == false) mWorkPath += "/";

    File file = new File(mWorkPath);
    if (!file.exists()) {
      file.mkdirs();
    }
  }
}
