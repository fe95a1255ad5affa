// Stand-in for the AMap navigation SDK's AMapLaneInfo: only a type of navigation listener callbacks; the stand-in never navigates, so it carries nothing.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
