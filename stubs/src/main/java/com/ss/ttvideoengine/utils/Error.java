// Stand-in for the video engine (outside code): an engine error report.
package com.ss.ttvideoengine.utils;

public class Error {

    public String domain;
    public int code;
    public int internalCode;
    public String description;

    public Error(String domain, int code, String description) {
        this(domain, code, 0, description);
    }

    public Error(String domain, int code, int internalCode, String description) {
        this.domain = domain;
        this.code = code;
        this.internalCode = internalCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "domain:" + domain + ", code:" + code + ", internalCode:" + internalCode + ", description:" + description;
    }
}
