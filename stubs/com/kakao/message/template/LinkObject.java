// Stand-in for the Kakao SDK's LinkObject (the builder is the object itself).
package com.kakao.message.template;

public class LinkObject {
    private String androidExecutionParams;

    public static LinkObject newBuilder() {
        return new LinkObject();
    }

    public LinkObject setAndroidExecutionParams(String params) {
        androidExecutionParams = params;
        return this;
    }

    public LinkObject build() {
        return this;
    }

    public String getAndroidExecutionParams() {
        return androidExecutionParams;
    }
}
