/*
 * Uploads a list of local files to one OSS bucket, one after another on a background thread, and
 * tells a Handler when the whole batch has been tried. upload clears the result lists and starts
 * the thread. For each path, syncPutObject sends a blocking put under a fresh random object key
 * and records either an UploadImgBean (local path, key and list index) or the failed path. After
 * the loop the Handler gets Constant.UPLOAD_SUC whether or not any file failed, and the caller
 * reads getUploadData and getFail to see which did.
 */
package com.obnorel.util.oss;

import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.obnorel.bean.UploadImgBean;
import com.obnorel.constant.Constant;
import com.smart.library.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BatchUploadSamples extends BaseSamples {

    private List<UploadImgBean> hasUpload = new ArrayList<>();
    private List<String> failList = new ArrayList<>();
    private List<String> uploadFilePaths;
    /**
     * Weak, so the batch does not keep the Handler alive; if it has been collected, no message is
     * sent.
     */
    private WeakReference<Handler> handler;
    private String testBucket;

    public BatchUploadSamples(OSS oss, String testBucket, List<String> urls, Handler handler) {
        this.oss = oss;
        this.testBucket = testBucket;
        uploadFilePaths = urls;
        this.handler = new WeakReference<>(handler);
    }

    public void upload() {
        hasUpload.clear();
        failList.clear();
        //在子线程中发起同步上传请求
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < uploadFilePaths.size(); i++) {
                    String url = uploadFilePaths.get(i);
                    // The loop index is stored as the bean's position, so results can be matched
                    // back to the input order.
                    syncPutObject(testBucket, getFileName(), url, i);
                }

                //全部上传结束后通知
                if (handler.get() != null) {
                    handler.get().sendEmptyMessage(Constant.UPLOAD_SUC);
                }
            }
        });
        thread.start();

    }

    public static String getFileName() {
        String time = TimeUtils.getCurrentTime();
        // The object key sits under the rp/ prefix: the TimeUtils current-time text, an
        // underscore, ten random characters and .jpg.
        return "rp/" + time+"_" + getNumSmallLetter(10) + ".jpg";
    }


    /**
     * 同步上传图片
     */
    public void syncPutObject(String testBucket, String testObject, String url, int position) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(testBucket, testObject, url);

        try {
            oss.putObject(put);
            UploadImgBean bean = new UploadImgBean();
            bean.setLocalUrl(url);
            bean.setUploadUrl(testObject);
            bean.setPosition(position);
            hasUpload.add(bean);
        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();
            failList.add(url);
        } catch (ServiceException e) {
            // 服务异常
            failList.add(url);
        }


    }

    public List<UploadImgBean> getUploadData() {
        return hasUpload;
    }

    public List<String> getFail() {
        return failList;
    }

    /**
     * 生成指定数量的由数字和小写字母组成的随机字符串，即[0-9][a-z]
     */
    public static String getNumSmallLetter(int number) {
        StringBuffer codeNum = new StringBuffer();
        Random rand = new Random();
        int dx1 = 0;
        for (int x = 0; x < number; x++) {
            dx1 = rand.nextInt(2);
            // nextInt(2) gives 0 or 1, so each character is, with even odds, a lowercase letter
            // (97 is 'a', plus 0..25) or a digit 0..9; number 3 might give "k4z".
            if (dx1 % 2 == 0) {
                codeNum.append((char) (97 + rand.nextInt(26)));
            } else {
                codeNum.append(rand.nextInt(10));
            }

        }
        return codeNum.toString();


    }
}
