/*
 * Packages a fixed set of values into a two-argument function. The constructor stores twenty-two
 * object references and four ints, and every invoke call forwards all of them, in one order, to
 * BrimeTecScreenKt.BrimeTecScreen along with its own two arguments. Nothing is recomputed between
 * construction and invocation, so each call sees the same stored values. invoke passes values in
 * the constructor's parameter order rather than the field declaration order, so a change to
 * BrimeTecScreen's parameters needs both lists changed together.
 */
package link.prirovex.mikanandroid.ui.learn.card;

import androidx.compose.runtime.Composer;

import We.b_2;

import X.g_2;

import kotlin.jvm.functions.Function2;

import rb.a_2;
import rb.l_2;

public final class BrimeTecScreenInvoker implements Function2 {
    public final int limit;
    public final int pageSize;
    public final int retryCount;
    public final int timeoutMillis;
    public final g_2 dependency1;
    public final b_2 scope;
    public final a_2 clock;
    public final a_2 logger;
    public final a_2 session;
    public final a_2 cache;
    public final a_2 network;
    public final a_2 clientFactory;
    public final a_2 analytics;
    public final a_2 tracker;
    public final a_2 resources;
    public final a_2 preferences;
    public final a_2 localizer;
    public final l_2 flowA;
    public final l_2 flowB;
    public final a_2 formatter;
    public final a_2 validator;
    public final a_2 settings;
    public final a_2 repository;
    public final a_2 dispatcher;
    public final Function2 userActions;
    public final Function2 navigator;

    /**
     * Copies each argument into the field of the same name; no argument is checked.
     */
    public BrimeTecScreenInvoker(final g_2 dependency1, final b_2 scope, final a_2 repository, final a_2 dispatcher, final a_2 clock, final a_2 logger, final a_2 settings, final a_2 session, final a_2 cache, final a_2 network, final a_2 clientFactory, final a_2 analytics, final Function2 userActions, final Function2 navigator, final a_2 tracker, final a_2 resources, final a_2 preferences, final a_2 localizer, final l_2 flowA, final l_2 flowB, final a_2 formatter, final a_2 validator, final int limit, final int pageSize, final int retryCount, final int timeoutMillis) {
        this.dependency1 = dependency1;
        this.scope = scope;
        this.repository = repository;
        this.dispatcher = dispatcher;
        this.clock = clock;
        this.logger = logger;
        this.settings = settings;
        this.session = session;
        this.cache = cache;
        this.network = network;
        this.clientFactory = clientFactory;
        this.analytics = analytics;
        this.userActions = userActions;
        this.navigator = navigator;
        this.tracker = tracker;
        this.resources = resources;
        this.preferences = preferences;
        this.localizer = localizer;
        this.flowA = flowA;
        this.flowB = flowB;
        this.formatter = formatter;
        this.validator = validator;
        this.limit = limit;
        this.pageSize = pageSize;
        this.retryCount = retryCount;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final Object invoke(final Object dependency1, final Object scope) {
        return BrimeTecScreenKt.BrimeTecScreen(this.dependency1, this.scope, this.repository, this.dispatcher, this.clock, this.logger, this.settings, this.session, this.cache, this.network, this.clientFactory, this.analytics, this.userActions, this.navigator, this.tracker, this.resources, this.preferences, this.localizer, this.flowA, this.flowB, this.formatter, this.validator, this.limit, this.pageSize, this.retryCount, this.timeoutMillis, (Composer)dependency1, (Integer)scope);
    }
}
