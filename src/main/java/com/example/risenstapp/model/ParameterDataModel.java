/*
 * Gson target for the parameter update reply; success is a string flag and data.money is a string
 * value.
 */
package com.example.risenstapp.model;

/**
 * actionServer('updateParameter',...) 的返回。
 */
public class ParameterDataModel {
    public String success;
    public String msg;
    public Data data;

    public class Data {
        public String money;
    }
}
