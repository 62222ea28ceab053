// Stand-in for the AMap navigation SDK's AMapNaviLocation (the stand-in does not navigate, so none is
// sent).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
