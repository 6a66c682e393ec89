/*
 * YellowPageRequestException subtype for server-side failures that can be built with or without a
 * detail message.
 */
package com.mi.android.globalpersonalassistant.exception;

/**
 * 服务端异常
 */
public class ServerException extends YellowPageRequestException {

    public ServerException(String detailMessage){
        super(detailMessage);
    }

    public ServerException() {
    }
}
