package com.baidu.ocr.sdk.model;

import java.util.Map;

/** Stand-in for the Baidu OCR SDK's ID card result: the recognized fields, printed as {key=value, ...}. */
public class IDCardResult {
    private final Map<String, String> fields;

    public IDCardResult(Map<String, String> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
