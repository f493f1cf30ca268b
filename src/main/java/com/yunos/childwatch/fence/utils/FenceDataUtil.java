/*
 * Stores fence lists as Java-serialized files and answers lookups on them. Every lookup that takes
 * a key reads the whole list back through readObject, using the key as the file path, then scans
 * it by name or strategy ID. A missing or unreadable file makes readObject return null.
 * getDistinctFenceInfoList and getFenceAddressList keep the last entry of a repeated name.
 */
package com.yunos.childwatch.fence.utils;

import cn.syderia.sdk.bean.FenceData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FenceDataUtil {

    /**
     * 保存对象到文件
     */
    public static boolean saveObject(Object obj, String filePath){
        // Returns true only when the write and close finish; any IOException yields false.
        boolean re=false;
        try {
            File file=new File(filePath);
            FileOutputStream out = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(obj);
            oos.flush();
            oos.close();
            re=true;
        } catch (IOException e) {
        }
        return re;
    }
    
    /**
     * 从文件中读取对象
     */
    public static Object readObject(String filePath){
        // Null when the file is absent, cannot be read, or holds a class that cannot be found.
        Object obj=null;
        try{
            File file=new File(filePath);
            if(file.exists()){
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                try {
                    obj = ois.readObject();
                } catch (ClassNotFoundException e) {
                }
                ois.close();
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 检测缓存文件是否超过设置缓存时间
     */
    public static  boolean isCacheData(String cachefile,int CACHE_TIME){
        File data = new File(cachefile);
        // True means the file exists and is older than CACHE_TIME milliseconds, so it is stale;
        // with CACHE_TIME 180000, a file written 200000 ms ago gives true, and a missing file
        // gives false.
        if(data.exists() && ( System.currentTimeMillis()-data.lastModified() > CACHE_TIME) ){
            return true;
        }
        return false;
    }

    /**
     * 根据电子围栏名称获取strategyid列表，没有时返回null
     */
    public static List<String> getStrategyId(String name,String key){
        List<String> list = new ArrayList<String>();
        // The key is the cache file path given to readObject.
        List<FenceData> mFenceList =  (List<FenceData>) readObject(key);
        if(mFenceList == null)
            return null;
        for (FenceData ef: mFenceList){
            if (ef.getName().equals(name)){
                list.add(ef.getId()+"");
            }
        }
        // No match gives null rather than an empty list, the same as a missing file.
        if(list.size() <= 0) {
            list = null;
        }
        return list;
    }

    /**
     * 返回按名称去重后的围栏列表
     */
    public static List<FenceData> getDistinctFenceInfoList(List<FenceData> mFenceList){
        List<FenceData> list = new ArrayList<FenceData>();
        if(mFenceList == null || mFenceList.size() == 0)
            return list;
        // A single-element list is returned as is; in every case the returned list is the input
        // list itself, and longer lists are changed in place.
        if(mFenceList.size() == 1){
            list = mFenceList;
            return list;
        }

        // For names A, B, A the first A finds a later match and is removed, leaving B, A.
        for(int i=0;i<mFenceList.size();i++) {
            for(int y=i+1;y<mFenceList.size();y++){
                if (mFenceList.get(i).getName().equals(mFenceList.get(y).getName())){
                    // The later fence of the name stays; index i is checked again after the shift.
                    mFenceList.remove(mFenceList.get(i));
                    i--;
                    break;
                }
            }
        }
        list = mFenceList;
        return list;
    }

    /**
     * 返回围栏详细地址列表
     */
    public static List<String> getFenceAddressList(String key){
        List<String> list = new ArrayList<String>();
        List<FenceData> mFenceList =  (List<FenceData>) readObject(key);
        if(mFenceList == null || mFenceList.size() == 0)
            return list;
        // Unlike getDistinctFenceInfoList, this leaves the read list unchanged and only collects
        // descriptions.
        for(int i=0;i<mFenceList.size();i++) {
            int y=i+1;
            for(;y<mFenceList.size();y++){
                if (mFenceList.get(i).getName().equals(mFenceList.get(y).getName())){
                    break;
                }
            }
            // One description per name, from its last entry as getDistinctFenceInfoList keeps
            // it. For example, names A, B, A give B's and then the second A's description.
            if (y == mFenceList.size()){
                list.add(mFenceList.get(i).getDescription());
            }
        }
        return list;
    }

    //根据策略id从本地缓存返回围栏数据
    public static FenceData getFenceByStrategyId(int startegyId,String key){
        List<FenceData> mFenceList =  (List<FenceData>) readObject(key);
        if(mFenceList == null)
            return null;
        // The first entry with a matching ID wins; null when none matches or the file is missing.
        for (FenceData ef : mFenceList) {
            if (ef.getId() == startegyId){
                return ef;
            }
        }
        return null;
    }

    //根据策略id从列表返回围栏数据
    public static FenceData getFenceByStrategyId(List<FenceData> list,int startegyId){
        // Same search over a list already in memory; null or empty input gives null.
        if(list == null || list.size() == 0)
            return null;
        for (FenceData ef : list) {
            if (ef.getId() == startegyId){
                return ef;
            }
        }
        return null;
    }

    //判断电子围栏名称本地是否存在
    public static boolean isExistName(String name,String key){
        boolean boo = false;
        List<FenceData> mFenceList = (List<FenceData>) readObject(key);
        if(mFenceList == null || mFenceList.size() == 0)
            return boo;
        for (FenceData ef : mFenceList) {
            // Names match only when exactly equal, case included.
            if (ef.getName().equals(name)){
                return true;
            }
        }
        return boo;
    }
}
