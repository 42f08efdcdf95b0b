/*
 * Wraps one of four xmedia engines (OCR, classification, object detection, gesture detection)
 * behind one integer type chosen in init. init stores that type and builds only the matching
 * engine. Later run and release calls branch on the same stored type, so init must come first, and
 * release puts the object back in its uninitialised state. Each run call turns the engine's
 * results into a JSON string holding a results array and the elapsed cost in milliseconds.
 */
package com.aliyun.identity.ocr.algorithm;

import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ant.phone.xmedia.algorithm.Classify;
import com.ant.phone.xmedia.algorithm.Detect;
import com.ant.phone.xmedia.algorithm.GestureDetect;
import com.ant.phone.xmedia.algorithm.OCR;
import com.ant.phone.xmedia.params.AFrame;
import com.ant.phone.xmedia.params.AlgoResult;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class AlgorithmAdaptor {
    private static final String TAG = "AlgorithmAdaptor";
    /**
     * 支持物体检测
     */
    static final int SUPPORT_TYPE_DETECT = 0x0001;
    /**
     * 支持图像分类
     */
    static final int SUPPORT_TYPE_CLASSIFY = 0x0002;
    /**
     * 支持文字检测识别
     */
    static final int SUPPORT_TYPE_OCR = 0x0004;

    /**
     * 支持手势检测
     */
    static final int SUPPORT_TYPE_GESTURE_DETECT = 0x0201;
    /**
     * 检测支持的算法类型
     */
    private int mType = 0;
    /**
     * 物体检测算法
     */
    private Detect mDetect;
    /**
     * 图像分类算法
     */
    private Classify mClassify;
    /**
     * 文字检测识别算法
     */
    private OCR mOCR;
    /**
     * 手势检测
     */
    private GestureDetect mGestureDetect;

    /**
     * 初始化算法
     *
     * @param type         算法类型
     * @param modelPathArr 模型路径
     * @return true:初始化成功; 否则false
     */
    public boolean init(int type, String[] modelPathArr) {
        // The type is stored before any branch, so an unsupported value stays in mType until
        // release, and run then returns an empty results array.
        mType = type;
        // Types match by exact equality, not by bits. 0x0201 selects gesture detection even though
        // it shares bit 0x0001 with object detection, and a combined value such as 0x0005 matches
        // no branch, so init returns false.
        if (checkType(SUPPORT_TYPE_OCR)) {
            OCR.Options options = new OCR.Options();
            options.xnnConfig = "common:xnnnextgen=1|xNNSec:enginenames=xInt8$";
            options.imageOutput = 1;
            options.roiImageOutput = 1;
            for (String path : modelPathArr) {
                // The cut keeps the leading separator, so "/models/5_a.cfg" gives "/5_a.cfg". Each
                // path is expected to contain a separator.
                String fileName = path.substring(path.lastIndexOf(File.separator));
                // If several names contain the marker, the last one in the array supplies
                // algoConfig. If none does, algoConfig keeps its default.
                if (fileName.contains("5_")) {
                    options.algoConfig = FileUtils.getFileContent(path);
                }
            }
            mOCR = new OCR();
            // OCR and gesture detection receive the whole path array, while classification and
            // detection use only modelPathArr[0], so those two need a non-empty array.
            return mOCR.init("demo", "xxx", modelPathArr, options);
        } else if (checkType(SUPPORT_TYPE_CLASSIFY)) {
            Classify.Options options = new Classify.Options();
            options.xnnConfig = "common:xnnnextgen=1|xNNSec:enginenames=xInt8$";
            mClassify = new Classify();
            return mClassify.init("demo", "xxx", modelPathArr[0], options);
        } else if (checkType(SUPPORT_TYPE_DETECT)) {
            Detect.Options options = new Detect.Options();
            options.xnnConfig = "common:xnnnextgen=1|xNNSec:enginenames=xInt8$";
            mDetect = new Detect();
            return mDetect.init("demo", "xxx", modelPathArr[0], options);
        } else if (checkType(SUPPORT_TYPE_GESTURE_DETECT)) {
            GestureDetect.Options options = new GestureDetect.Options();
            options.xnnConfig = "common:xnnnextgen=1|xNNSec:enginenames=xInt8$";
            mGestureDetect = new GestureDetect();
            return mGestureDetect.init("demo", "xxx", modelPathArr, options);
        } else {
            Log.i(TAG, "unsupported type:" + mType);
            return false;
        }
    }

    /**
     * 检测bitmap
     *
     * @param bitmap   图片
     * @param roi      区域
     * @param rotation 角度
     * @param mirror   是否镜像
     * @return 检测结果
     */
    public String run(Bitmap bitmap, float[] roi, int rotation, boolean mirror) {
        long start = System.currentTimeMillis();
        JSONObject obj = new JSONObject();

        JSONArray resultArr = new JSONArray();
        // A Bitmap is handled only by the OCR engine; for any other stored type the JSON holds an
        // empty results array.
        if (checkType(SUPPORT_TYPE_OCR)) {
            List<OCR.Result> resultList = mOCR.run(bitmap, roi, rotation, null);
            if (resultList != null) {
                for (OCR.Result result : resultList) {
                    JSONObject recordObj = new JSONObject();
                    recordObj.put("label", result.label);
                    recordObj.put("conf", result.conf);
                    recordObj.put("points", result.points);
                    resultArr.add(recordObj);
                }
            }
        }
        // The output looks like {"results":[{"label":..,"conf":..,"points":..}],"cost":12}, where
        // cost is wall-clock milliseconds for the engine call and the record building.
        obj.put("results", resultArr);
        obj.put("cost", System.currentTimeMillis() - start);
        return obj.toJSONString();
    }

    /**
     * 检测图像
     *
     * @param frame    图像
     * @param roi      感兴趣区域
     * @param rotation 旋转角度
     * @param mirror   是否镜像
     * @return 检测结果
     */
    public String run(AFrame frame, float[] roi, int rotation, boolean mirror) {
        long start = System.currentTimeMillis();
        JSONObject obj = new JSONObject();

        JSONArray resultArr = new JSONArray();
        if (checkType(SUPPORT_TYPE_OCR)) {
            List<OCR.Result> resultList = mOCR.run(frame, roi, rotation, null);
            if (resultList != null) {
                for (OCR.Result result : resultList) {
                    JSONObject recordObj = new JSONObject();
                    recordObj.put("label", result.label);
                    recordObj.put("conf", result.conf);
                    recordObj.put("points", result.points);
                    resultArr.add(recordObj);
                }
            }
        } else if (checkType(SUPPORT_TYPE_CLASSIFY)) {
            // Classification results carry no points, so these records hold only label and conf.
            List<Classify.Result> resultList = mClassify.run(frame, roi, rotation);
            if (resultList != null) {
                for (Classify.Result result : resultList) {
                    JSONObject recordObj = new JSONObject();
                    recordObj.put("label", result.label);
                    recordObj.put("conf", result.conf);
                    resultArr.add(recordObj);
                }
            }
        } else if (checkType(SUPPORT_TYPE_DETECT)) {
            List<Detect.Result> resultList = mDetect.run(frame, roi, rotation);
            if (resultList != null) {
                for (Detect.Result result : resultList) {
                    JSONObject recordObj = new JSONObject();
                    recordObj.put("label", result.label);
                    recordObj.put("conf", result.conf);
                    recordObj.put("points", result.points);
                    resultArr.add(recordObj);
                }
            }
        } else if (checkType(SUPPORT_TYPE_GESTURE_DETECT)) {
            // Gesture detection returns a single Result, and its algoResults entries become the
            // records; a null Result gives an empty array.
            GestureDetect.Result result = mGestureDetect.run(frame, roi, rotation, null);
            if (result != null) {
                for (AlgoResult record : result.algoResults) {
                    JSONObject recordObj = new JSONObject();
                    recordObj.put("label", record.label);
                    recordObj.put("conf", record.conf);
                    recordObj.put("points", record.points);
                    resultArr.add(recordObj);
                }
            }

        }
        obj.put("results", resultArr);
        obj.put("cost", System.currentTimeMillis() - start);
        return obj.toJSONString();
    }

    /**
     * 释放
     */
    public void release() {
        // Only the engine for the stored type is released and dropped, and each branch expects
        // that engine to have been created by init.
        if (checkType(SUPPORT_TYPE_OCR)) {
            mOCR.release();
            mOCR = null;
        } else if (checkType(SUPPORT_TYPE_CLASSIFY)) {
            mClassify.release();
            mClassify = null;
        } else if (checkType(SUPPORT_TYPE_DETECT)) {
            mDetect.release();
            mDetect = null;
        } else if (checkType(SUPPORT_TYPE_GESTURE_DETECT)) {
            mGestureDetect.release();
            mGestureDetect = null;
        }
        // Resetting the type makes later run calls return empty results and allows init to be
        // called again with any type.
        mType = 0;
    }

    /**
     * 校验类型是否一致
     *
     * @param type 类型
     * @return 校验结果
     */
    private boolean checkType(int type) {
        return mType == type;
    }

    /**
     * 通过反射调用对象的无参方法
     *
     * @param obj        目标对象
     * @param methodName 方法名
     * @return 方法返回值，失败时为null
     */
    public static Object reflectInvokeV(Object obj, String methodName) {
        try {
            // getDeclaredMethod searches only the runtime class's own methods, so an inherited
            // method is not found; setAccessible also allows private ones.
            Method method = obj.getClass().getDeclaredMethod(methodName);
            method.setAccessible(true);

            return method.invoke(obj);
        } catch (Exception e) {
            // Any failure, including an exception thrown inside the invoked method, is printed and
            // becomes null. Callers cannot tell this apart from a method that returns null or is
            // void.
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap getRoiImage() {
        // mOCR is assigned only by an OCR-type init, and the cast expects the "roiImage" extra
        // data to be a Bitmap.
        return (Bitmap) mOCR.getExtraData("roiImage");
    }

    public Bitmap getFullImage() {
        return (Bitmap) mOCR.getExtraData("image");
    }


}
