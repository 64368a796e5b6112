/*
 * Stand-in for the host network library's AHBaseServant (com.calbedor.net.core), which cannot be
 * had. It holds the cache policy and parse-result types and the cache hooks; the request itself is
 * sent by com.calbedor.mainlib.common.net.BaseServant.
 */
package com.calbedor.net.core;

public abstract class AHBaseServant<T> {

    public enum ReadCachePolicy {
        /** Only the network result is delivered. */
        ReadNetOnly,
        /** A cached body, if any, is delivered first (FromCache), then the network result. */
        ReadCacheAndNet
    }

    /** A parsed result and whether its raw body should be cached. */
    public static class ParseResult<T> {
        public final AHBaseServant servant;
        public final T data;
        public final boolean needCache;

        public ParseResult(AHBaseServant servant, T data, boolean needCache) {
            this.servant = servant;
            this.data = data;
            this.needCache = needCache;
        }
    }

    public ReadCachePolicy getReadPolicy() {
        return ReadCachePolicy.ReadNetOnly;
    }

    /** The key the raw body is cached under; null means no caching. */
    public String getCacheKey() {
        return null;
    }
}
