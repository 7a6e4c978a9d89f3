package com.melrara.today.network.ws;

/**
 * Result of one web service call as RetrofitParser builds it: data is the parsed payload, extraData
 * a side value whose type depends on the parser (Boolean has_results or Integer timerInterval),
 * errorMsg the server's status text when hasError is set.
 */
public class WsResponse {

    private Object data;
    private Object extraData;
    private boolean hasError;
    private String errorMsg;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
