package com.obtetix.security.http.executor;

/**
 * Lifecycle contract: start readies the executor, and close releases what it holds.
 */
public interface HttpExecutor {
    /**
     * 启动类
     */
    void start();

    /**
     * 关闭资源
     */
    void close();
}
