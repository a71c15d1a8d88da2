/*
 * Gson TypeToken subclass whose captured type, ServerResponse<T>, TypeToken's protected
 * constructor reads from this class's generic superclass.
 */
package com.bellelor.mos.atmobile.vo;

import com.google.gson.reflect.TypeToken;

/**
 * Type token of a ServerResponse, built from the response it describes.
 */
class ServerResponseTypeToken<T> extends TypeToken<ServerResponse<T>> {

	ServerResponseTypeToken(ServerResponse<T> response) {
		super();
	}
}
