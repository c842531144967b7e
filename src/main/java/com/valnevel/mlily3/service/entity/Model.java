package com.valnevel.mlily3.service.entity;

/**
 * The envelope of every API answer: {"error": "", "data": ...}. An empty error means success;
 * otherwise error holds the server's code and data is absent.
 */
public class Model<T> {

    private String error = "";
    private T data;

    public String getError() {
        return error;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Model{error='" + error + "', data=" + data + "}";
    }
}
