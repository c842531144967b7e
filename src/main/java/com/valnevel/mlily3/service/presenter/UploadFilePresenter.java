/*
 * Reads a text file whose path comes from the view, signs its content and uploads it as a JSON
 * body, then reports the server's answer to the view. The file is read on the calling thread
 * before any request is built. The same joined string feeds both the MD5 input and the request
 * body, so the signature always covers exactly the text that is sent. upload_data_not_right is
 * reported through onSuccess as the literal "error".
 */
package com.valnevel.mlily3.service.presenter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.content.Intent;

import com.valnevel.mlily3.cache.MGlobal;
import com.valnevel.mlily3.service.api.BaseApi;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.view.BaseParamErrorView;
import com.valnevel.mlily3.ui.activity.LoginActivity;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.KLog;
import com.valnevel.mlily3.util.MD5;
import com.valnevel.mlily3.util.NetworkUtil;
import com.valnevel.mlily3.util.SpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class UploadFilePresenter extends BasePresenter<BaseParamErrorView<String>> {

    @Override
    public void handle(final BaseActivity act) {

        // The parameter must be a String path; a null path makes the File constructor throw
        // NullPointerException.
        final String filePath = (String) view.getParam();
        KLog.d(filePath);

        File file = new File(filePath);
        KLog.d("logFile存在： " + file.exists() + "  大小： " + file.length() + "   "
                + file.getName() + "    " + file.getAbsolutePath());

        FileInputStream fin;
        StringBuilder stringBuilder = new StringBuilder();
        // Any IOException, including a missing file, is caught and printed. This leaves the
        // builder empty or partly filled, and the upload still goes ahead with that text.
        try {
            fin = new FileInputStream(file);
            InputStreamReader downInput = new InputStreamReader(fin);
            BufferedReader br = new BufferedReader(downInput);
            String line = null;
            // readLine drops line terminators, so lines are joined with nothing between them.
            // Example: lines "ab" and "cd" become "abcd", and that joined text is what gets signed
            // and sent.
            while ((line = br.readLine()) != null){
                stringBuilder.append(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        KLog.d("------stringBuilder--------"+stringBuilder.toString());

        // Signature: MD5 of the file content plus the shared signing key
        String md5String = new MD5().getMD5ofStr(stringBuilder.toString() + "SIGN_KEY_PLACEHOLDER");
        // OkHttp encodes the string with the media type's charset, or with UTF-8 when none is
        // given, as here.
        final RequestBody requestBody = RequestBody.create(MediaType.get("application/json"), stringBuilder.toString());

        BaseApi.uploadFile(md5String , requestBody ,new Observer<Model<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<String> baseModel) {

                if(baseModel == null) return;

                switch (baseModel.getError()){
                    case "":
                        view.onSuccess(baseModel.getData());
                        break;

                    case "permission_denied":
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        if (!act.isFinishing()) {
                            Intent intent = new Intent(act, LoginActivity.class);
                            intent.putExtra("entrance", 2);
                            act.startActivity(intent);
                            ActManager.get().finishAll();
                        }
                        break;

                    case "upload_data_not_right":
                        // This code arrives through the success callback as the literal "error",
                        // so the view must check the value rather than rely on which callback
                        // fired.
                        view.onSuccess("error");
                        break;

                    case "params_invalid":
                        act.showToast("Invalid data ！！");

                    default:
                        view.onErrorMsg(baseModel.getError());

                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e == null) return;

                if ("token_expired".equals(e.getMessage()))
                    return;

                if ("has_login".equals(e.getMessage()))
                    return;

                // With no connection the view gets network_error, otherwise unknown_error. The
                // ignored token_expired and has_login messages produce no callback.
                if(!NetworkUtil.isNetworkConnected(act)) {
                    view.onErrorMsg("network_error");
                } else {
                    view.onErrorMsg("unknown_error");
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }
}
