/*
 * Plain holder of a cached value with its key, plus a score, a creation time and coordinates used
 * for ordering and distance filtering. Every field has a getter and a setter, and no setter checks
 * its value.
 */
package com.dralafen.local.guava.structure.pojo;

/**
 * <p>
 * 缓存成员：key、数据，以及用于排序和距离过滤的分数、时间戳、经纬度
 */
public class Member<T> {

    private String key;

    private T data;

    /**
     * Boxed, so null means the member has no score.
     */
    private Double score;

    /**
     * Holds the creation time in milliseconds unless setTimestamp replaces it.
     */
    private long timestamp = System.currentTimeMillis();

    /**
     * Boxed like longitude, so a member may have no position.
     */
    private Double latitude;

    private Double longitude;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

}
