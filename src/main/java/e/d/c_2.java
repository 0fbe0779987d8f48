package e.d;

import com.lorretra.xymarket.entity.ChannelOrder;

/**
 * What XYApplication's presenter (e.b.d_2) reports: the server's channel order.
 */
public interface c_2 {
    void onSuccess(ChannelOrder response);
}
