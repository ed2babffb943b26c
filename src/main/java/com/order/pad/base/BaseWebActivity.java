/*
 * Abstract activity base that holds an AgentWeb field for subclasses; its onCreate only calls the
 * superclass.
 */
package com.order.pad.base;

import android.os.Bundle;

import com.just.agentweb.AgentWeb;

public abstract class BaseWebActivity extends BaseFragmentProjectActivity {

    protected AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
