/*
 * Callback through which a payment reports success or failure with its parameters.
 */
package com.talmevio.library.charge;

import org.json.JSONObject;

/**
 * 计费结果回调
 */
public interface ChargePayCallback {
	void result(boolean success, JSONObject params);
}
