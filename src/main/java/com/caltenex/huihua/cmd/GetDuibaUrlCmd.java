package com.caltenex.huihua.cmd;

public class GetDuibaUrlCmd extends BaseCmd<String> {
    @Override
    public String getUrl() {
        return String.format("%s%s", "http://203.0.113.1/api", "/duiba/login");
    }

    @Override
    public String processSuccess(String content) {
        return content;
    }
}
