/*
 * Accepts a member when its distance from a fixed point, computed by DistanceUtils, lies within
 * the configured radius.
 */
package com.dralafen.local.guava.filter;

import com.dralafen.local.guava.structure.pojo.Member;
import com.dralafen.local.guava.utils.DistanceUtils;

/**
 * 
 *@function：距离计算的Filter，满足是计算 member经纬度和当前的目标点有没有满足radius设置
 */
public class DistanceFilter<T> implements Filter<Member<T>> {

	private double latitude;
	private double longitude;
	private Double radius;

	@Override
	public Boolean satisfied(Member<T> t) {
		// Members without a latitude are rejected before any distance is computed.
		if (t == null || t.getLatitude() == null) {
			return false;
		}
		double distance = DistanceUtils.getDistance(longitude, latitude, t.getLongitude(), t.getLatitude());
		// Negative results are flipped so that only the magnitude is compared with the radius.
		if (distance < 0) {
			distance *= -1;
		}
		if (radius >= distance) {
			return true;
		}
		return false;
	}

	/**
	 * Longitude comes first; a null coordinate leaves that field at 0.0.
	 */
	public DistanceFilter(Double longitude, Double latitude, Double radius) {
		if (longitude != null) {
			this.longitude = longitude;
		}
		if (latitude != null) {
			this.latitude = latitude;
		}
		this.radius = radius;
	}

}
