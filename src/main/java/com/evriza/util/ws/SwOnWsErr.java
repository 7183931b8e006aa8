/*
 * Failure callback of SwWsClient.callMeth, called after its wait dialog has closed.
 */
package com.evriza.util.ws;

/**
 * 接口调用失败的回调，msg 为服务返回的错误信息。
 */
public interface SwOnWsErr {
	void onerr(String msg);
}
