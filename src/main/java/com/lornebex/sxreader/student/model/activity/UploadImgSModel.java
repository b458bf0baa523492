/*
 * Compresses a list of local images one at a time and uploads them together, reporting the
 * comma-joined attachment ids or a failure to a NetListener. uploadImgS turns the paths into files
 * and starts zipImagesByLuban. That method compresses the head of the list, stores the output,
 * removes the head and calls itself until the list is empty; uploadImage then sends all compressed
 * files in one request. Every outcome, including the network-filter refusal, goes through
 * mNetListener, so setNetListener must be called before uploadImgS. mSubscription holds the
 * pending upload so unSubscribe can cancel it.
 */
package com.lornebex.sxreader.student.model.activity;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.system.JUtils;
import com.lornebex.sxreader.student.consts.PathConfig;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.response.UploadFileResponse;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.net.util.NetListener;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class UploadImgSModel {

    @Inject
    protected DataManager manager;

    private NetListener mNetListener;
    public static final String UPLOAD_IMAGE_COMMUNITY_TOPIC = "t_community_attachment";
    /**
     * Set only once the upload request starts; compression already launched through Luban is not
     * tracked here, so unSubscribe cannot stop it.
     */
    private Subscription mSubscription;

    public UploadImgSModel() {
        DaggerModelComponent.create().inject(this);
    }

    /**
     * Returns this so the setter can be chained straight into uploadImgS.
     */
    public UploadImgSModel setNetListener(NetListener netListener){
        mNetListener = netListener;
        return this;
    }

    public void uploadImgS(String tableName,List<String> picsPath,String emptyData){
        // Unlike TaskModel and WebModel, which return silently, this path reports an Exception
        // with the message net_error.
        if (FilterManger.instance().filter(new NetFilter())) {
            mNetListener.onError(new Exception("net_error"));
            return;
        }
        List<File> files = new ArrayList<>(picsPath.size());
        for (String s : picsPath) {
            files.add(new File(s));
        }
        // A new list of File objects is passed on, so removing entries during compression never
        // changes picsPath; emptyData is carried through unchanged and placed in front of the
        // returned ids.
        zipImagesByLuban(files,new ArrayList<File>(picsPath.size()),tableName,emptyData);
    }

    private String imageSuffix(String imagePath,String originName){
        // inJustDecodeBounds makes decodeFile read only the image header, filling outMimeType
        // without allocating pixels; a file that cannot be decoded leaves it empty and the method
        // returns an empty string.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        String mimeType = options.outMimeType;
        if(TextUtils.isEmpty(mimeType)){
            return "";
        }
        // substring(6) drops the six-character image/ prefix, e.g. image/jpeg gives .jpeg; a.jpg
        // does not end with it and becomes a.jpg.jpeg, while b.jpeg is returned unchanged.
        String suffix = "."+mimeType.substring(6,mimeType.length());
        return originName.endsWith(suffix)?originName:originName+suffix;
    }

    private void zipImagesByLuban(final List<File> photos, final List<File> zipPhotos, final String tableName, final String emptyData) {
        // Recursion ends here: once no photos remain, including an empty starting list, everything
        // compressed so far is uploaded in one request.
        if (photos.size() < 1){
            uploadImage(tableName,emptyData,zipPhotos);
            return;
        }
        // Luban writes into PathConfig.UPLOAD_IMAGE_PATH, so the directory is created first if it
        // is missing.
        File outputFile = new File(PathConfig.UPLOAD_IMAGE_PATH);
        if (!outputFile.exists()){
            outputFile.mkdirs();
        }
        final File originImage = photos.get(0);
        // ignoreBy(100) leaves files under Luban's 100 KB threshold uncompressed; the rename
        // listener names each output after the original file, with a suffix taken from the MIME
        // type of the path Luban passes in.
        Luban.with(JUtils.getApplication()).load(originImage).ignoreBy(100).setTargetDir(PathConfig.UPLOAD_IMAGE_PATH)
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        return imageSuffix(filePath,originImage.getName());
                    }
                }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(File file) {
                zipPhotos.add(file);
                // The head is removed only after success, so the next call compresses the next
                // image and zipPhotos keeps the input order.
                photos.remove(0);
                zipImagesByLuban(photos,zipPhotos,tableName,emptyData);
            }
            @Override
            public void onError(Throwable e) {
                // One compression failure ends the chain: nothing is uploaded and the listener
                // receives this error.
                Log.e("test","[zipImagesByLuban] "+e.toString());
                mNetListener.onError(e);
            }
        }).launch();
    }


    private void uploadImage(final String tableName, final String emptyData, List<File> zipPhotos){
        Map<String, RequestBody> requestBodyMap = new LinkedHashMap<>();

        for (int i = 0; i < zipPhotos.size(); i++) {
            File file = zipPhotos.get(i);
            Log.e("test","fileName->"+file.getName());
            RequestBody fileBody = RequestBody.create(
                    MediaType.parse("multipart/form-data"), file);
            // Each part carries the MD5 form of the compressed file's name rather than the name
            // itself, while keys stay file0, file1 and so on in list order.
            requestBodyMap.put("file" + i + "\";filename=\"" + getMD5String(file.getName()), fileBody);
        }

        Observable<List<UploadFileResponse.DATA>> observable = manager.uploadImgS(tableName,requestBodyMap);
        mSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<UploadFileResponse.DATA>>(){
                    @Override
                    public void onNext(List<UploadFileResponse.DATA> datas) {
                        // emptyData, when non-empty, goes first; e.g. emptyData 3 with returned
                        // rels 7 and 8 builds ,3,7,8, and the leading comma is then removed to
                        // give 3,7,8; with neither, the listener gets an empty string.
                        String attachIds = TextUtils.isEmpty(emptyData) ? "" : "," + emptyData;
                        if (!datas.isEmpty()){
                            for (UploadFileResponse.DATA data : datas) {
                                attachIds += ","+data.rel;
                            }
                        }
                        attachIds = attachIds.replaceFirst(",","");
                        mNetListener.onSuccess(attachIds);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("test", e.toString());
                        mNetListener.onError(e);
                    }
                });
    }

    public void unSubscribe() {
        if (mSubscription!=null){
            // Clearing the field after unsubscribing makes any further call do nothing.
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    private String getMD5String(String fileName) {
        String md5String = "";
        String imageType = "";
        // Only the part after the last dot counts as the extension, e.g. a.b.png hashes a.b and
        // keeps .png; a name without a dot is hashed whole and gets no extension.
        if (fileName.contains(".")){
            imageType = fileName.substring(fileName.lastIndexOf("."));
            fileName = fileName.substring(0,fileName.lastIndexOf("."));
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(fileName.getBytes());
            // Signum 1 keeps the value positive; toString(16) drops leading zeros, so the hex text
            // can be shorter than 32 characters; getBytes uses the platform default charset.
            BigInteger bi = new BigInteger(1, digest.digest());
            md5String = bi.toString(16)+imageType;
        }catch (Exception e){
            // If the digest cannot be created, every file falls back to the same name, image plus
            // its extension.
            md5String = "image"+imageType;
            e.printStackTrace();
        }
        return md5String;
    }
}
