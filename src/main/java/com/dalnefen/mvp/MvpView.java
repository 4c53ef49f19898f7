package com.dalnefen.mvp;

/**
 * Base Interface 基类空接口
 */
@SuppressWarnings("unused")
public interface MvpView {
}
