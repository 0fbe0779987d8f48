/*
 * Shows a group QR code image: setup wires the back arrow to close the screen and asks
 * NetworkRequest.getAbouts for a list of QrInfoBean. The first entry's QR code is then loaded into
 * ivQr, and the subscriber is kept in a field so onDestroy can unsubscribe it.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.QrInfoBean;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;

import java.util.List;

import rx.Subscriber;

public class GroupQrActivity extends BaseActivity {

  View btnBack;
  ImageView ivQr;
  Subscriber<List<QrInfoBean>> qrSubscriber;

  @Override
  public int layoutId() {
    return R.layout.activity_group_qr;
  }

  @Override
  public void initView() {
    btnBack = findViewById(R.id.iv_back);
    ivQr = findViewById(R.id.iv_qr);

    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    NetworkRequest.getAbouts(qrSubscriber = new Subscriber<List<QrInfoBean>>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onNext(List<QrInfoBean> qrInfoBeans) {
        // Only the first list entry is used; onError and onCompleted do nothing, so a failed
        // request leaves the image unset.
        ImageLoaderUtils.display(GroupQrActivity.this, ivQr, qrInfoBeans.get(0).getQrcode());
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Unsubscribing keeps a late onNext from loading into ivQr after the activity is gone.
    if (qrSubscriber != null) {
      qrSubscriber.unsubscribe();
    }
    super.onDestroy();
  }
}
