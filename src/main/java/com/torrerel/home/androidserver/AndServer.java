package com.torrerel.home.androidserver;

/**
 * Androserver接口
 *
 *
 */
public interface AndServer {

    /**
     * 启动服务
     */
    void launch();

    /**
     * 关闭服务
     */
    void close();

    /**
     * 服务是否正常循环中
     *
     * @return true 循环中
     */
    boolean isLooping();


    /**
     * 服务是否启动
     *
     * @return true 已经启动
     */
    boolean isRunning();
}
