package com.lorretra.xymarket.view;

import com.lorretra.xymarket.entity.ChannelOrder;

/**
 * What XYApplication's presenter (XYApplicationPresenter) reports: the server's channel order.
 */
public interface IXYApplicationView {
    void onSuccess(ChannelOrder response);
}
