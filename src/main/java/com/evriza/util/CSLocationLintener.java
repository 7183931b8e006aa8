package com.evriza.util;

/**
 * LocationContext 异步获取位置返回参数钩子，使用者须自行实现方法。回调在定位线程中执行。
 */
public abstract class CSLocationLintener {
	/**
	 * 获取位置错误回调方法
	 * @param errorcode 错误编号
	 * @param provider 获取位置类型，gps，network，passive（手机没有任何可用的位置提供商）
	 */
	public abstract void onerror(int errorcode,String provider);
	/**
	 * 获取到位置的回调方法
	 * @param Latitude 纬度
	 * @param Longitude 经度
	 * @param provider 获取位置类型， gps，network
	 */
	public abstract void onresult(Double Latitude,Double Longitude,String provider);
}
