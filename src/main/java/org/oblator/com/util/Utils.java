/*
 * Static helpers: two addMarker overloads place an icon marker on an AMap, plus an
 * external-storage check, BigDecimal division and multiplication on decimal strings, and
 * phone-number masking.
 */
package org.oblator.com.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.math.BigDecimal;

import org.oblator.com.R;

/**
 *
 * 工具类
 */
public class Utils {

    /***
     * 地图图标添加定位图标
     */
    public static Marker addMarker(AMap aMap, LatLng latlng, Context mContext,
                                   int iconRes, float x, float y) {
        // An iconRes of 0 means no icon was given, so the default item_poi drawable is used.
        if (iconRes == 0) {
            iconRes = R.drawable.item_poi;
        }
        Marker marker = aMap.addMarker(new MarkerOptions().icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        mContext.getResources(),
                        iconRes)))
                .setFlat(true));
        // The anchor is a fraction of the icon size, so 0.5, 1 puts the icon's bottom centre on
        // latlng.
        marker.setAnchor(x, y);
        marker.setPosition(latlng);
        marker.setFlat(false);
        return marker;
    }


    /***
     * 地图图标添加定位图标//图标不要旋转
     */
    public static Marker addMarker(AMap aMap, LatLng latlng, Context mContext,
                                   int iconRes, float x, float y, float i) {
        if (iconRes == 0) {
            iconRes = R.drawable.item_poi;
        }
        Marker marker = aMap.addMarker(new MarkerOptions().icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        mContext.getResources(),
                        iconRes)))
                .setFlat(true));
        // 指定Marker的锚点
        marker.setAnchor(x, y);
        marker.setPosition(latlng);
        marker.setFlat(false);
        return marker;
    }

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /*** 除法运算（除不尽，四舍五入，保留小数点位数） */
    public static BigDecimal div(String v1, String v2, int scale) {
        // div("1", "8", 2) gives 0.13 because 0.125 rounds half-up; a zero divisor throws
        // ArithmeticException.
        BigDecimal a = new BigDecimal(v1);
        BigDecimal b = new BigDecimal(v2);
        // 保留scale位小数，四舍五入
        return a.divide(b, scale, BigDecimal.ROUND_HALF_UP);
    }

    /*** 乘法运算 */
    public static BigDecimal mul(String v1, String v2) {
        // A string that is not a valid decimal makes the constructor throw NumberFormatException.
        BigDecimal a = new BigDecimal(v1);
        BigDecimal b = new BigDecimal(v2);

        return a.multiply(b);
    }

    public static String Hidden(String userTel) {
        // Only input longer than 7 characters is masked, so "12345678901" becomes "123****8901";
        // null or shorter input is returned unchanged.
        if (userTel!=null&&userTel.length()>7) {
            return userTel.substring(0, 3) + "****" + userTel.substring(7, userTel.length());

        }
        return userTel;
    }
}
