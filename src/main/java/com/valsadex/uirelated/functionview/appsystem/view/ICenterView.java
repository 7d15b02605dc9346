/*
 * Declares a single method that takes a path string.
 */
package com.valsadex.uirelated.functionview.appsystem.view;

/**
 * 中间页面接口
 */
public interface ICenterView {

    void setTVPath(String path);
}
