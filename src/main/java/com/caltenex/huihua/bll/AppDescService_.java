package com.caltenex.huihua.bll;

import android.content.Context;

public final class AppDescService_
    extends AppDescService
{

    private Context context_;

    private AppDescService_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static AppDescService_ getInstance_(Context context) {
        return new AppDescService_(context);
    }

    private void init_() {
    }

    /**
     * Replaces the stored context. init_ has an empty body.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
