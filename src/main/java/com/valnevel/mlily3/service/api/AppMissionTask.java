/*
 * Asks the server for the current ad image address and keeps a local copy of that image at the
 * given file path. The last downloaded address is stored in preferences under "ad_image_url". An
 * empty address deletes the file and clears the stored address. A changed address starts a
 * download that records the new address only after the file is written. Subscription, errors and
 * completion are ignored.
 */
package com.valnevel.mlily3.service.api;

import android.text.TextUtils;

import com.valnevel.mlily3.service.entity.ImageAddressBean;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.util.FileUtil;
import com.valnevel.mlily3.util.SpUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 拉取广告图片任务
 */

public class AppMissionTask {

    private static AppMissionTask sAppMissionTask;

    private AppMissionTask() {
    }

    public static AppMissionTask getInstance() {

        if (sAppMissionTask == null) {
            synchronized (AppMissionTask.class) {
                if (sAppMissionTask == null) {
                    sAppMissionTask = new AppMissionTask();
                }
            }
        }
        return sAppMissionTask;
    }

    public void loadNewADImage(String cacheImage) {

        BaseApi.getADAddress(new Observer<Model<ImageAddressBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Model<ImageAddressBean> imageAddressBeanModel) {
                // A response with an error text or no data leaves both file and stored address
                // untouched.
                if (imageAddressBeanModel != null && TextUtils.isEmpty(imageAddressBeanModel.getError())) {
                    if (imageAddressBeanModel.getData() == null) {
                        return;
                    }
                    File file = new File(cacheImage);
                    String address = imageAddressBeanModel.getData().getImage_addr();
                    if (TextUtils.isEmpty(address)) {
                        // 清除广告
                        if (file.exists()) {
                            file.delete();
                        }
                        SpUtil.put("ad_image_url", "");
                        return;
                    }

                    // 广告地址变了就更新
                    if (!TextUtils.equals(SpUtil.get("ad_image_url", ""), address)) {
                        BaseApi.downloadImage(address, responseBody -> {
                            if (FileUtil.writeFileFromIS(file, responseBody.byteStream(), false)) {
                                SpUtil.put("ad_image_url", address);
                            }
                            // The file is emitted whether or not writing succeeded; the stored
                            // address is what marks a complete download.
                            return Observable.just(file);
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
