/*
 * Computes the great-circle distance in metres between two points with the haversine formula, on a
 * sphere with the Earth's mean radius.
 */
package com.dralafen.local.guava.utils;

/**
 * 
 *@function：两个经纬度点之间的球面距离（米）
 */
public class DistanceUtils {

	// 地球平均半径，单位米
	private static final double EARTH_RADIUS = 6371008.8;

	/**
	 * 
	 *@function：haversine公式计算距离
	 * @param lng1
	 * @param lat1
	 * @param lng2
	 * @param lat2
	 * @return 距离，单位米
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		// Arguments come longitude first, then latitude, for each point.
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double sinLat = Math.sin((radLat2 - radLat1) / 2);
		double sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double h = sinLat * sinLat + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng;
		// Math.min caps sqrt(h) at 1, so rounding near opposite points cannot push asin out of its
		// domain and return NaN.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
