/*
 * Pairs an id with a show count and compares instances by id alone. Hash-based collections
 * therefore treat two entries with the same id as one entry, whatever their counts.
 */
package com.lorretra.xysdk.bean;

public class FloatIdDataInfo {
    String id;
    int showTime;

    public String getId() {
        return id;
    }

    public int getShowTimes() {
        return showTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    /**
     * Two FloatIdDataInfo objects are equal when their ids match, and showTime is ignored. For any
     * other type it falls back to Object.equals, which compares identity.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof FloatIdDataInfo){
            return ((FloatIdDataInfo) obj).getId().equals(id);
        }
        return super.equals(obj);
    }

    /**
     * Hashes only the id, so the hash agrees with equals. A null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
