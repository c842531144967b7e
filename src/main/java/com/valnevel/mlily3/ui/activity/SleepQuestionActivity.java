/*
 * Shows the sleep question screen with a two-color gradient background and scrollable tip text,
 * and saves the QR code panel as a picture when asked. Saving renders mLlQrcode to a bitmap and
 * writes it to the picture directory. On success it asks the media scanner to index the file, and
 * either way it reports the result in a toast.
 */
package com.valnevel.mlily3.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.FileUtil;
import com.valnevel.mlily3.util.ImageUtil;

import java.io.File;

public class SleepQuestionActivity extends BaseActivity {
  @BindView(R.id.ll_root)
  LinearLayout mLlRoot;
  @BindView(R.id.ll_qrcode)
  LinearLayout mLlQrcode;
  @BindView(R.id.tv_tip)
  TextView mTvTip;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_sleep_question;
  }

  @Override
  protected String getTitleName() {
    return getString(R.string.text_sleep_question);
  }

  @Override
  protected void onBackClick() {
    super.onBackClick();
    // When ActManager lists no MainActivity, the page leaves with a slide-out-to-bottom animation
    // instead of the default transition.
    if (!ActManager.get().existActivity(MainActivity.class)) {
      overridePendingTransition(R.anim.anim_blank, R.anim.push_bottom_out);
    }
  }

  @Override
  protected void initActivity() {
  }

  @Override
  protected void initView() {
    setShapeColor(mLlRoot, new int[]{ Color.parseColor("#ff4b80"), Color.parseColor("#ff5f07")});
    // Without a movement method the TextView would not scroll text longer than its own height.
    mTvTip.setMovementMethod(ScrollingMovementMethod.getInstance());
  }


  @OnClick(R.id.tv_save_qrcode)
  public void onViewClicked() {
    // The name is appended directly, so the path from FileUtil must end in a separator for the
    // file to land inside that directory; every save uses the same name.
    File photo = new File(FileUtil.getFilePath(FileUtil.PICTURE) + "mian_qrcode.jpg");
    boolean success = ImageUtil
        .saveBitmapToFile(ImageUtil.getBitmapByView(mLlQrcode),
            photo);
    if (success) {
      // The scan broadcast lets gallery apps see the new file, and it is sent only when the write
      // reported success.
      Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      Uri contentUri = Uri.fromFile(photo);
      mediaScanIntent.setData(contentUri);
      sendBroadcast(mediaScanIntent);
    }
    showToast(success ? R.string.text_save_qr_code_success : R.string.text_save_qr_code_fail);

  }
}
