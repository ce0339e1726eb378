/*
 * Stores objects with Java serialization in files named "Cache_" plus a key under the app cache
 * directory, and reads them back. The readers return null when the context is null, the file is
 * missing or deserialization fails. A round trip needs the writer and reader to resolve the same
 * file name. readCacheList passes its key through StringCodec.encode first, while readCache and
 * writeCache use the key exactly as given.
 */
package app.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import util.StringCodec;

public class ObjectCache {
	/**
	 * These values are passed as the key argument, so each becomes the file-name suffix after
	 * "Cache_".
	 */
	public static String kepuCategoryKey = "kepuCategory";
	public static String xuekeCategoryKey = "xuekeCategory";
	public static String xuekeIdKey = "xuekeId";
	public static String memlistKey = "memlist";
	public static String memberGroupsKey = "token";
	public static String resourceListKey = "phone";

	public static <T> List<T> readCacheList(Context ctx, String key){
		// The key is encoded before the null check, so the list reader looks up the encoded name.
		// A list written by writeCache under a raw key is found here only if encoding leaves that
		// key unchanged.
		String k = StringCodec.encode(key, "");
		
		if(ctx == null){
			return null;
		}
		
		File cacheDir = ctx.getCacheDir();
		File cacheFile = new File(cacheDir, "Cache_"+k);
		if(!cacheFile.exists())
			return null;
		
		try {
			ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(cacheFile));
			@SuppressWarnings("unchecked")
			List<T> objList = (List<T>) inputStream.readObject();
			
			return objList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	public static <T> T readCache(Context ctx, String key){		
		if(ctx == null){
			return null;
		}
		
		File cacheDir = ctx.getCacheDir();
		File cacheFile = new File(cacheDir, "Cache_"+key);
		if(!cacheFile.exists())
			return null;
		
		try {
			ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(cacheFile));
			@SuppressWarnings("unchecked")
			T obj = (T) inputStream.readObject();
			
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

	
	/**
	 * Unlike the readers, this does not check ctx for null, and it catches only IOException. An
	 * existing file is deleted first so the new serialization replaces it.
	 */
	public static <T>  void writeCache(Context ctx, T obj, String key){
		File cacheDir = ctx.getCacheDir();
		File cacheFile = new File(cacheDir, "Cache_"+key);
	     // 如果上次缓存文件还在，就删除掉，重新生成
	     if (cacheFile.exists()) {
	    	 cacheFile.delete();
	     }

	     try {
			ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(cacheFile));
			
			o.writeObject(obj);
			o.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
