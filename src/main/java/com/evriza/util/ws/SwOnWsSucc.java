package com.evriza.util.ws;

/**
 * 接口调用成功的回调，rst 为服务返回的 JSON 文本。
 */
public interface SwOnWsSucc {
	/**
	 * http is the client that made the call; rst is the body decoded as UTF-8.
	 */
	void onsucc(SwWsClient http, String rst);
}
