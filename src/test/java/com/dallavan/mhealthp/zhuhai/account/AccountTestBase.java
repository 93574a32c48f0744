package com.dallavan.mhealthp.zhuhai.account;

import com.dallavan.mhealthp.zhuhai.AppTestBase;

import java.util.concurrent.Callable;

/** The account screens against the backend stand-in, reached through the server.base setting. */
public abstract class AccountTestBase extends AppTestBase {

    /** Waits until the stand-in has answered count calls and the screen has taken the answer. */
    protected void awaitCalls(final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts calls to every service, so calls made before the wait also count toward
                // count.
                return server.calls().size() >= count;
            }
        });
        settle();
    }
}
