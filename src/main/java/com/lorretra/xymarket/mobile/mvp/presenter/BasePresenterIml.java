/*
 * Stores the view each presenter reports to; subclasses may clear it.
 */
package com.lorretra.xymarket.mobile.mvp.presenter;

public class BasePresenterIml<T> {

    T view;

    public BasePresenterIml(T homeGameView) {
        view = homeGameView;
    }
}
