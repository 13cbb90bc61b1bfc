/*
 * A multimap that remembers key insertion order: mKeyList holds each key once, in the order it was
 * first added, and mMap holds one value list per key, so keys can also be read by position. Every
 * mutator updates both together, so they always hold the same key set.
 */
package com.caltenex.huihua.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HashList<K, V> {

    List<K> mKeyList=new ArrayList<K>();
    HashMap<K, List<V>> mMap = new HashMap<K, List<V>>();

    public List<V> getValueList(Object key) {
        return  mMap.containsKey(key)? mMap.get(key):null;
    }

    /**
     * For keys of type Integer, a call with an int literal binds to this positional overload,
     * while put passes a K and so reaches the Object lookup; remove has the same split.
     */
    public List<V> getValueList(int location) {
        List<V> valueList=null;
        if(location>=0 && location < mKeyList.size()) {
            K key = mKeyList.get(location);
            valueList = getValueList(key);
        }
        return valueList;
    }

    public List<K> getKeyList() {
        return mKeyList;
    }

    public int size() {
        return mKeyList.size();
    }

    public void putKey(K key) {
        if(!mMap.containsKey(key)) {
            mKeyList.add(key);
            mMap.put(key, new ArrayList<V>());
        }
    }

    public void put(K key, V value) {
        List<V> valueList = getValueList(key);
        if(valueList==null){
            mKeyList.add(key);
            valueList = new ArrayList<V>();
            valueList.add(value);
            mMap.put(key, valueList);
        } else {
            valueList.add(value);
        }
    }

    /**
     * For a new key the caller's list itself is stored, so later puts for that key add to the
     * caller's list; for an existing key the values are copied in.
     */
    public void put(K key, List<V> value) {
        if(!mMap.containsKey(key)){
            mKeyList.add(key);
            mMap.put(key, value);
        } else {
            List<V> valueList = getValueList(key);
            valueList.addAll(value);
        }
    }

    public void remove(Object key) {
        mKeyList.remove(key);
        mMap.remove(key);
    }

    public void remove(int location) {
        if(location>=0 && location < mKeyList.size()) {
            K key=mKeyList.get(location);
            mKeyList.remove(location);
            mMap.remove(key);
        }
    }

    public void clear() {
        mKeyList.clear();
        mMap.clear();
    }
    
}
