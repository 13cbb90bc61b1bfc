package com.caltenex.huihua.cmd;

public class LogoutCmd extends BaseCmd<Void> {
    @Override
    public String getUrl() {
        return String.format("%s%s", "http://203.0.113.1/api", "/pub/logout");
    }

    @Override
    public Void processSuccess(String content) {
        return null;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
